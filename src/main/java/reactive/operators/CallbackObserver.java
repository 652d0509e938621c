package reactive.operators;

import app.gallery.ui.FilterTask;

import callbacks.DefaultConsumer;
import callbacks.EmptyAction;

import common.CountryData;

import disposables.Disposable;

import disposal.DisposableHelper;

import exceptions.CompositeException;

import functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

import streams.Subscriber;

/**
 * Holds its upstream Disposable as its own AtomicReference value. DisposableHelper.DISPOSED in
 * that reference marks it finished.
 */
public final class CallbackObserver extends AtomicReference implements Subscriber, Disposable {
    public final Consumer onNextConsumer;
    public final Consumer onErrorConsumer;
    public final EmptyAction onCompleteAction;
    public final Consumer onSubscribeConsumer;

    /**
     * Only the onNext consumer is supplied; the error, complete and subscribe handlers are fixed
     * defaults.
     */
    public CallbackObserver(FilterTask onNextConsumer) {
        DefaultConsumer onErrorDefault = com.bumptech.glide.d_2.s;
        EmptyAction onCompleteDefault = com.bumptech.glide.d_2.q;
        DefaultConsumer onSubscribeDefault = com.bumptech.glide.d_2.r;
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorDefault;
        this.onCompleteAction = onCompleteDefault;
        this.onSubscribeConsumer = onSubscribeDefault;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce keeps only the first subscription. If the subscribe callback throws, upstream is
        // disposed and the failure goes to onError.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable t) {
                com.bumptech.glide.d_2.v1(t);
                d.dispose();
                onError(t);
            }
        }
    }

    @Override
    public final void onNext(Object t) {
        if (get() == DisposableHelper.DISPOSED) {
            return;
        }
        // A throwing consumer disposes upstream and becomes onError, so no further values are
        // delivered.
        try {
            onNextConsumer.accept(t);
        } catch (Throwable e) {
            com.bumptech.glide.d_2.v1(e);
            ((Disposable) get()).dispose();
            onError(e);
        }
    }

    @Override
    public final void onComplete() {
        if (get() == DisposableHelper.DISPOSED) {
            return;
        }
        // The reference is marked disposed before the handler runs, so a terminal signal arriving
        // during it is dropped or reported.
        lazySet(DisposableHelper.DISPOSED);
        try {
            this.onCompleteAction.getClass();
        } catch (Throwable e) {
            com.bumptech.glide.d_2.v1(e);
            CountryData.reportError(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Errors arriving after completion, disposal or an earlier error go to
        // CountryData.reportError.
        if (get() == DisposableHelper.DISPOSED) {
            CountryData.reportError(e);
            return;
        }
        lazySet(DisposableHelper.DISPOSED);
        try {
            this.onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            com.bumptech.glide.d_2.v1(ex);
            // If the error handler itself throws, the original and the new throwable are reported
            // together.
            CountryData.reportError(new CompositeException(e, ex));
        }
    }
}
