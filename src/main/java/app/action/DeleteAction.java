package app.action;

import android.os.AsyncTask;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.LockedImagesActivity;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;

/**
 * The "Delete" button of a delete question. Mode 18 deletes the bin item shown in a
 * FullScreenBinFilesActivity; any other mode (21) deletes the items selected in a
 * LockedImagesActivity. Both close the question first.
 */
public final class DeleteAction implements TaskCallback {
    public final int mode;
    public final Object target;

    public DeleteAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onConfirm(TaskResult taskResult) {
        switch (mode) {
            case 18:
                taskResult.dismiss();
                // deleteCurrent clears the flag again once the item is gone.
                MediaUtils.flagB = true;
                ((FullScreenBinFilesActivity) target).deleteCurrent();
                return;
            default:
                taskResult.dismiss();
                new BackgroundTask((LockedImagesActivity) target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
        }
    }
}
