/*
 * Callback for the two buttons of the delete confirmation built by RecycleBinTask; the mode says
 * which button it serves.
 */
package app.gallery.ui2;

import android.os.AsyncTask;

import com.velradex.gallery.smart.activities.RecycleBinActivity;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;

/**
 * Mode 0 dismisses the dialog, sets deleteMode and starts BackgroundTask. Any other mode cancels,
 * clearing deleteMode and MediaUtils.flagB.
 */
public final class RecycleBinDialogListener implements TaskCallback {

    public final int mode;
    public final RecycleBinActivity activity;

    public RecycleBinDialogListener(RecycleBinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onConfirm(TaskResult taskResult) {
        switch (mode) {
            case 0:
                taskResult.dismiss();
                // deleteMode is already true by the time BackgroundTask starts. MediaUtils.flagB
                // is left unchanged on this path.
                this.activity.deleteMode = true;
                // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead
                // of queueing on the default serial executor.
                new BackgroundTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                taskResult.dismiss();
                this.activity.deleteMode = false;
                MediaUtils.flagB = false;
                break;
        }
    }
}
