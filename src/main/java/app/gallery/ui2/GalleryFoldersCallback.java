/*
 * Handles the confirm button of a dialog on the gallery folders screen, using an action code fixed
 * at construction. Each path first dismisses the dialog, then sets the activity's flagEnabled and
 * the static MediaUtils.flagB to the same value. Action 0 turns both flags on. It then looks for
 * the selected folder among the activity's known photo or video paths, chosen by the activity's
 * mode. If that folder is absent or a reload is pending, it starts a ProgressLoadTask; otherwise
 * it opens the folder. Any other action only turns both flags off.
 */
package app.gallery.ui2;

import android.os.AsyncTask;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

/**
 * Holds the activity and an action code; onConfirm treats 0 as the enable path and every other
 * value as the disable path.
 */
public final class GalleryFoldersCallback implements TaskCallback {
    public final int action;
    public final GalleryFoldersActivity activity;

    public GalleryFoldersCallback(GalleryFoldersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onConfirm(TaskResult taskResult) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        switch (action) {
            case 0:
                String str = GalleryFoldersActivity.selectedFolderPath;
                galleryFoldersActivity.getClass();
                taskResult.dismiss();
                // The static MediaUtils flag is set together with the activity field, so code
                // reading either one sees the same state.
                galleryFoldersActivity.flagEnabled = true;
                MediaUtils.flagB = true;
                // Reload when no known path lies under the selected folder or a reload is pending
                boolean found = false;
                // Mode 0 checks photoPaths and mode 1 checks videoPaths. Any other mode returns
                // here, with the flags already set, and neither reloads nor opens a folder.
                int i = galleryFoldersActivity.mode;
                if (i == 0) {
                    for (int i2 = 0; i2 < galleryFoldersActivity.photoPaths.size(); i2++) {
                        // This is a string prefix test. With selected "/sdcard/DCIM", the path
                        // "/sdcard/DCIM/a.jpg" matches. A null selected path never matches, so
                        // found stays false and the reload branch runs.
                        if (GalleryFoldersActivity.selectedFolderPath != null && galleryFoldersActivity.photoPaths.get(i2).startsWith(GalleryFoldersActivity.selectedFolderPath)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // The task runs on the shared thread pool rather than AsyncTask's serial
                        // executor. The return keeps openFolder from running as well.
                        new ProgressLoadTask(galleryFoldersActivity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                    // Even when a path matched, a pending needsReload takes the reload route
                    // instead of opening the folder directly.
                    if (galleryFoldersActivity.needsReload) {
                        new ProgressLoadTask(galleryFoldersActivity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                } else if (i != 1) {
                    return;
                } else {
                    for (int i3 = 0; i3 < galleryFoldersActivity.videoPaths.size(); i3++) {
                        if (GalleryFoldersActivity.selectedFolderPath != null && galleryFoldersActivity.videoPaths.get(i3).startsWith(GalleryFoldersActivity.selectedFolderPath)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        new ProgressLoadTask(galleryFoldersActivity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                    if (galleryFoldersActivity.needsReload) {
                        new ProgressLoadTask(galleryFoldersActivity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                }
                // Reached only when a path matched and no reload is pending.
                galleryFoldersActivity.openFolder(GalleryFoldersActivity.selectedFolderPath);
                return;
            default:
                String str2 = GalleryFoldersActivity.selectedFolderPath;
                galleryFoldersActivity.getClass();
                taskResult.dismiss();
                // Any non-zero action only clears both flags and starts no loading.
                galleryFoldersActivity.flagEnabled = false;
                MediaUtils.flagB = false;
                return;
        }
    }
}
