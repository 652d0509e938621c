package androidx.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.velradex.gallery.smart.R;

import com.velradex.gallery.smart.SpinView;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.fragments.LoadVideosTask;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.FileOperationTask;
import app.gallery.ui2.FolderTask;

/**
 * UI-thread steps posted by several owners, chosen by mode: 20 turns a SpinView one step and
 * schedules the next, 23 and 24 ask the viewer (FileOperationTask) or the gallery (FolderTask) for
 * access to the folder a restore waits for, 29 loads the vault videos (BackgroundTask).
 */
public final class i_2 implements Runnable {
    public final int mode;
    public final Object target;

    public i_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 20: {
                SpinView spinView = (SpinView) target;
                // One twelfth of a turn per step, for as long as the view is attached.
                spinView.rotation = (spinView.rotation + 30f) % 360f;
                spinView.invalidate();
                if (spinView.spinning) {
                    spinView.postDelayed(this, spinView.animationSpeed);
                }
                return;
            }
            case 23: {
                FileOperationTask task = (FileOperationTask) target;
                task.activity.showPermissionDialog(task.activity.requestedFolderPath);
                return;
            }
            case 24: {
                // The gallery's folder-access dialog opens the picker at selectedPath; the restore
                // runs again once the folder is granted.
                GalleryFoldersActivity activity = ((FolderTask) target).activity;
                activity.selectedPath = activity.pendingFolderPath;
                TextView message = activity.permissionDialog.findViewById(R.id.title_folder);
                message.setText("To restore the files, we need access to this folder (" + activity.pendingFolderPath + "). Please allow the permission on selecting this folder");
                if (!activity.isFinishing() && !activity.permissionDialog.isShowing()) {
                    activity.permissionDialog.show();
                }
                return;
            }
            case 29: {
                BackgroundTask task = (BackgroundTask) target;
                new LoadVideosTask((PrivacyVideosFragment) task.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            }
            default:
                return;
        }
    }
}
