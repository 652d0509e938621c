/*
 * Handles the two buttons of a full-screen recycle-bin viewer, reaching FullScreenBinFilesActivity
 * through host.target. If the target is another type, the cast fails and the exception is only
 * printed. Action 0 prepares and shows the delete dialog, and any other action starts a restore in
 * the background.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import app.privacy2.RecycleBinItemFragment;

public final class FullScreenClickListener implements View.OnClickListener {

    public final BackgroundTask host;
    /**
     * A value of 0 means delete, and every other value means restore.
     */
    public final int action;

    public FullScreenClickListener(BackgroundTask listeners, int action) {
        this.action = action;
        this.host = listeners;
    }

    @Override
    public final void onClick(View clickedView) {
        int action = this.action;
        BackgroundTask host = this.host;
        FullScreenBinFilesActivity activity;
        RecycleBinItemFragment fragment;

        switch (action) {
            case 0:
                try {
                    activity = (FullScreenBinFilesActivity) host.target;
                    // The fragment is looked up by the pager's current position, the same index
                    // used for the file list below, so the paused video and the recorded path
                    // belong to the same page.
                    fragment = (RecycleBinItemFragment) activity.pagerAdapter.getItem(
                            activity.viewPager.getCurrentItem());
                    // Stop playback before showing the dialog
                    if (fragment.mediaController != null && fragment.mediaController.mediaPlayer != null &&
                            ((UniversalVideoView) fragment.mediaController.mediaPlayer).isPlaying())
                        fragment.mediaController.togglePlayPause();
                    PicturePOJO p = (PicturePOJO) activity.files.get(activity.viewPager.getCurrentItem());
                    // The path is stored on the activity before the static showDeleteDialog runs,
                    // because that call receives only the activity.
                    activity.currentPath = p.picturePath;
                    FullScreenBinFilesActivity.showDeleteDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:

                // THREAD_POOL_EXECUTOR lets the restore run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                try {
                    (new RestoreFileTask((FullScreenBinFilesActivity) host.target)).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
