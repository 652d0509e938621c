/*
 * Runs one of three picture-in-picture UI actions on PipActivity, picked by actionId. Codes 0 and
 * 1 swap which of controlsView and pipView is visible. Any other code starts a BackgroundTask for
 * files under internal storage, the Documents/Gallery Smart folder or the vault, and otherwise
 * calls handlePath with the SD card path.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.PipActivity;

/** Runs one of several PiP screen callbacks, chosen by actionId. */
public final class PipActionRunnable implements Runnable {
    public final PipActivity activity;
    /**
     * 0 shows the controls and hides pipView, 1 does the reverse, and any other value runs the
     * file-handling branch.
     */
    public final int actionId;

    public PipActionRunnable(PipActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                activity.controlsView.setVisibility(View.VISIBLE);
                activity.pipView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                activity.controlsView.setVisibility(View.GONE);
                activity.pipView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                try {
                    final PipActivity pipActivity11 = activity;
                    final int defaultIndex11 = PipActivity.DEFAULT_INDEX;
                    // Either path test or isVaultFile sends the work to BackgroundTask on the
                    // shared thread pool; for example, a path starting with internalStoragePath
                    // matches here even when isVaultFile is false.
                    if (pipActivity11.filePath.startsWith(GalleryFoldersActivity.internalStoragePath) || pipActivity11.filePath.contains("/Documents/Gallery Smart/")) {
                        new BackgroundTask(pipActivity11).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (pipActivity11.isVaultFile) {
                        new BackgroundTask(pipActivity11).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Only files outside both locations and not in the vault reach this call,
                        // which receives the SD card root rather than the file path.
                        pipActivity11.handlePath(GalleryFoldersActivity.sdCardPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
