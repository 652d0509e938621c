/*
 * Base for an Observer that sits between an upstream and a downstream and can act as a fusable
 * queue. onSubscribe records the upstream, and also keeps it as queue when it is a
 * QueueDisposable. isEmpty and clear delegate to that queue, so they need it to be non-null.
 * Subclasses supply onNext, poll and isDisposed, and may override requestFusion, which here
 * refuses fusion.
 */
package reactive.operators;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.internal.fuseable.QueueDisposable;

import io.reactivex.Observer;

public abstract class QueueSubscriberBase implements Observer, QueueDisposable {
    public Disposable upstream;
    public QueueDisposable queue;
    public boolean done;
    public final Observer downstream;

    public QueueSubscriberBase(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        // validate accepts only the first non-null upstream; RxJava disposes a duplicate and
        // reports it.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            if (upstream instanceof QueueDisposable) {
                this.queue = (QueueDisposable) upstream;
            }
            // The upstream is stored before the downstream sees this object, so a dispose called
            // from inside downstream.onSubscribe already reaches it.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void dispose() {
        this.upstream.dispose();
    }

    @Override
    public int requestFusion(int mode) {
        return noFusion();
    }

    public final int noFusion() {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return this.queue.isEmpty();
    }

    /**
     * Callers only drain this queue; offering a value to it always throws.
     */
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final void clear() {
        this.queue.clear();
    }

    @Override
    public final void onComplete() {
        // done makes terminal signals one-shot. A second onComplete is ignored, and a later
        // onError goes to RxJavaPlugins.onError instead of downstream.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }
}
