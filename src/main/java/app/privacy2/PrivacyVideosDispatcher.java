/*
 * Runs one video-loading step, chosen by type, for the PrivacyVideosFragment held in a
 * BackgroundTask. Types 1 and above start a LoadVideosTask on the AsyncTask thread pool. Type 0
 * first sets dialogPath to documentsAppDir. It loads when MediaUtils.flagE and
 * PrivacyListActivity.treeUri are both set. When flagE is clear, it switches the fragment to
 * reselect mode and shows the access dialog for that folder.
 */
package app.privacy2;

import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.View;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.LoadVideosTask;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

public final class PrivacyVideosDispatcher implements Runnable {
    public final int type;
    public final BackgroundTask holder;


    public PrivacyVideosDispatcher(BackgroundTask thumbnailLoadTask, int i) {
        this.type = i;
        this.holder = thumbnailLoadTask;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.loadVideosOrRequestAccess();
                return;
            case 1:
                this.loadVideos();
                return;
            default:
                this.reloadVideos();
                return;
        }
    }

    private void loadVideosOrRequestAccess() {
        try {
            PrivacyVideosFragment target = (PrivacyVideosFragment) holder.target;
            target.isVideosRestoring = false;
            // dialogPath is set before the branch so that PrivacyVideosOpener and
            // PrivacyVideosClickListener, which compare it with documentsAppDir, set or clear
            // flagE for this folder.
            target.dialogPath = PrivacyListActivity.documentsAppDir.getAbsolutePath();
            if (MediaUtils.flagE) {
                if (PrivacyListActivity.treeUri != null) {
                    new LoadVideosTask(target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    // With flagE set but no treeUri, nothing loads; only this static flag records
                    // the case.
                    PrivacyListActivity.unusedStaticFlag = true;
                }

            } else {
                target.isReselectMode = true;
                // Builds permissionDialog before the null check below, so it can be shown.
                target.setupPermissionDialog();
                target.helpButton.setVisibility(View.VISIBLE);
                SpannableString str = new SpannableString("Privacy data present.  To show the data , we need access to this folder (storage/emulated/0" +
                        target.dialogPath
                        + ").Please allow the permission on selecting this folder ");

                // Bolds the bracketed path; for a dialogPath of /A the span text is
                // (storage/emulated/0/A), matching the message.
                MediaUtils.applyBoldSpan(str,
                        "(storage/emulated/0" + target.dialogPath + ")");
                target.dialogTitleView.setText(str);
                if (target.permissionDialog != null) {
                    if (!target.permissionDialog.isShowing()) {
                        target.permissionDialog.show();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception in type 0, such as a wrong target type, is printed and the step ends.
            e.printStackTrace();
        }
    }

    private void loadVideos() {
        new LoadVideosTask((PrivacyVideosFragment) holder.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void reloadVideos() {
        new LoadVideosTask((PrivacyVideosFragment) holder.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
