package tasks;

import android.util.Log;

import app.privacy2.ViewTaskRunner;

/**
 * A two-step background job run by BackgroundExecutor: load() runs on a worker thread, then
 * onResult(result) runs on the main thread with what load() returned. A task cancelled before
 * its result is delivered never reaches onResult; its cancel step runs on the main thread and
 * takes it off BackgroundExecutor.tasks.
 */
public abstract class LoaderTask implements Runnable {
    private volatile boolean cancelled;

    public abstract Object load();

    public abstract void onResult(Object result);

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        final Object result;
        try {
            result = load();
        } catch (Throwable t) {
            Log.e("LoaderTask", "load failed", t);
            BackgroundExecutor.tasks.remove(this);
            return;
        }
        BackgroundExecutor.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.tasks.remove(LoaderTask.this);
                if (!cancelled) {
                    onResult(result);
                }
            }
        });
    }

    /** Stops the result from being delivered and takes the task off the list on the main thread. */
    public final void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        BackgroundExecutor.mainHandler.post(new ViewTaskRunner(this, 6));
    }
}
