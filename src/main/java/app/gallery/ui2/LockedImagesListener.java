/*
 * When confirmed, dismisses the task result and clears MediaUtils.flagB, the flag the file tasks
 * raise while working.
 */
package app.gallery.ui2;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;

public final class LockedImagesListener implements TaskCallback {
    @Override
    public final void onConfirm(TaskResult taskResult) {
        taskResult.dismiss();
        MediaUtils.flagB = false;
    }
}
