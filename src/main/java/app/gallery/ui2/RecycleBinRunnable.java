/*
 * Runs UI-thread callbacks that RecycleBinRestoreTask posts while restoring, selected by mode.
 * Modes 0 and 2, sent when an image or video folder has no matching tree permission, show the
 * activity's permission dialog. Modes 1 and 3, sent when the target folder no longer exists, show
 * "Folder not existed". Any other mode, sent when no SD card path is found, shows "Please insert
 * SD Card". Both toasts use the activity's selectedCount as their vertical offset.
 */
package app.gallery.ui2;

import android.widget.Toast;

import com.velradex.gallery.smart.activities.RecycleBinActivity;

public final class RecycleBinRunnable implements Runnable {
    public final int mode;
    public final RecycleBinRestoreTask task;

    public RecycleBinRunnable(RecycleBinRestoreTask recycleBinRestoreTask, int i) {
        this.mode = i;
        this.task = recycleBinRestoreTask;
    }

    @Override
    public final void run() {
        int i = this.mode;
        RecycleBinRestoreTask recycleBinRestoreTask = this.task;
        switch (i) {
            case 0:
                RecycleBinActivity.showPermissionDialog(recycleBinRestoreTask.activity);
                break;
            case 1:
            // Modes 1 and 3 share this branch, so a missing image folder and a missing video
            // folder produce the same toast.
            case 3:
                RecycleBinActivity recycleBinActivity = recycleBinRestoreTask.activity;
                Toast makeText = Toast.makeText(recycleBinActivity, "Folder not existed", Toast.LENGTH_SHORT);
                makeText.setGravity(80, 0, recycleBinActivity.selectedCount);
                makeText.show();
                break;
            case 2:
                RecycleBinActivity.showPermissionDialog(recycleBinRestoreTask.activity);
                break;
            default:
                RecycleBinActivity recycleBinActivity2 = recycleBinRestoreTask.activity;
                Toast makeText2 = Toast.makeText(recycleBinActivity2, "Please insert SD Card ", Toast.LENGTH_SHORT);
                makeText2.setGravity(80, 0, recycleBinActivity2.selectedCount);
                makeText2.show();
                break;
        }
    }
}
