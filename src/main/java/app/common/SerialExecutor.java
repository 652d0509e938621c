/*
 * Runs submitted tasks one at a time on a delegate executor: each task is wrapped in an
 * ActionRunnable of kind 0 that calls scheduleNext when it finishes, handing the next queued task
 * to the delegate.
 */
package app.common;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable current;
    public final Object lock = new Object();
    public final ArrayDeque queue = new ArrayDeque<>();
    public final Executor delegate;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.queue.add(new ActionRunnable(0, this, runnable));
            // current is null only when nothing is queued or running, so this starts the chain;
            // otherwise the finishing task pulls the next one.
            if (this.current == null) {
                scheduleNext();
            }
        }
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable runnable = (Runnable) this.queue.poll();
            this.current = runnable;
            if (runnable != null) {
                this.delegate.execute(runnable);
            }
        }
    }
}
