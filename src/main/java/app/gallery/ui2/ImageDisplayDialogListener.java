/*
 * Reacts to a dialog button in ImageDisplayActivity: mode 0 confirms a delete and any other mode
 * cancels it.
 */
package app.gallery.ui2;

import android.os.AsyncTask;

import com.velradex.gallery.smart.activities.ImageDisplayActivity;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;

public final class ImageDisplayDialogListener implements TaskCallback {

    public final int mode;
    public final ImageDisplayActivity activity;

    public ImageDisplayDialogListener(ImageDisplayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onConfirm(TaskResult taskResult) {
        switch (mode) {
            case 0:
                taskResult.dismiss();
                this.activity.deleteMode = true;
                // Setting flagB makes FolderObserver ignore file events from this point on, so the
                // changes made by FileTask mode 4 do not mark folders.
                MediaUtils.flagB = true;
                new FileTask(this.activity, 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                taskResult.dismiss();
                // Cancelling clears both flags, so FolderObserver resumes recording changes.
                this.activity.deleteMode = false;
                MediaUtils.flagB = false;
                break;
        }
    }
}
