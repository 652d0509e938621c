package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The shared worker pool of the folder and media loaders. execute(task) hands a LoaderTask to the
 * pool and keeps it in tasks until its result is delivered or it is cancelled. A loader calls
 * shutdown(getExecutor()) from onResult once its data is shown, which cancels the tasks still
 * waiting in the pool's queue (a task a worker has taken is never cut short); the pool itself
 * stays in service for the next execute.
 */
public final class BackgroundExecutor {
    public static final List<LoaderTask> tasks = Collections.synchronizedList(new ArrayList<LoaderTask>());
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static void execute(LoaderTask task) {
        tasks.add(task);
        getExecutor().execute(task);
    }

    /** Cancels the tasks still waiting in the given pool's queue. */
    public static void shutdown(ExecutorService pool) {
        if (!(pool instanceof ThreadPoolExecutor)) {
            return;
        }
        List<Runnable> waiting = new ArrayList<>();
        ((ThreadPoolExecutor) pool).getQueue().drainTo(waiting);
        for (Runnable runnable : waiting) {
            if (runnable instanceof LoaderTask) {
                ((LoaderTask) runnable).cancel();
            }
        }
    }
}
