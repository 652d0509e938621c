/*
 * Observer that hands each item to a consumer and keeps its upstream Disposable in the
 * AtomicReference it extends. The DISPOSED marker in that reference means disposed or terminated:
 * onNext then drops items, a late onError goes to RxJavaPlugins, and isDisposed reports true.
 * onSubscribe must come first, because the failure path in onNext disposes whatever the reference
 * holds.
 */
package reactive.operators;

import app.gallery.ui.FilterTask;

import io.reactivex.Observer;
import io.reactivex.functions.Action;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;


public final class CallbackObserver extends AtomicReference implements Observer, Disposable {
    public final Consumer onNextConsumer;
    public final Consumer onErrorConsumer;
    public final Action onCompleteAction;
    public final Consumer onSubscribeConsumer;

    /**
     * Only the onNext consumer comes from the caller; the error, complete and subscribe callbacks
     * are static defaults taken from d_2.
     */
    public CallbackObserver(FilterTask onNextConsumer) {
        Consumer onErrorDefault = com.bumptech.glide.d_2.s;
        Action onCompleteDefault = com.bumptech.glide.d_2.q;
        Consumer onSubscribeDefault = com.bumptech.glide.d_2.r;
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
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce stores only the first Disposable; on a later call RxJava disposes the new one
        // and reports the protocol violation, so the subscribe callback does not run again.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable t) {
                com.bumptech.glide.d_2.v1(t);
                // The reference still holds d rather than DISPOSED, so the onError call below
                // passes its check and reaches the error consumer.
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
        try {
            onNextConsumer.accept(t);
        } catch (Throwable e) {
            // The upstream is disposed directly and stays in the reference, so onError still
            // delivers e to the error consumer.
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
        // DISPOSED is set before the callback, so any signal during or after completion is dropped
        // or sent to RxJavaPlugins, and a later dispose finds nothing to cancel.
        lazySet(DisposableHelper.DISPOSED);
        try {
            this.onCompleteAction.getClass();
        } catch (Throwable e) {
            com.bumptech.glide.d_2.v1(e);
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Errors arriving after completion, disposal or an earlier error go to
        // RxJavaPlugins.onError.
        if (get() == DisposableHelper.DISPOSED) {
            RxJavaPlugins.onError(e);
            return;
        }
        lazySet(DisposableHelper.DISPOSED);
        try {
            this.onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            com.bumptech.glide.d_2.v1(ex);
            // When the error consumer itself throws, the original error and the new one go to
            // RxJavaPlugins together as one CompositeException.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }
}
