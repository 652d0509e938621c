/*
 * Runs one picture-loading step, chosen by type, for the PrivacyPicturesFragment held in a
 * BackgroundTask. Most steps start a LoadPicturesTask on the AsyncTask thread pool. Type 1 first
 * checks MediaUtils.flagE. When flagE is set, it loads only if PrivacyListActivity.treeUri is
 * non-null. When flagE is clear, it points currentPath at documentsAppDir and shows the access
 * dialog; PrivacyPicturesOpener later compares currentPath to pick a flag.
 */
package app.privacy2;

import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.View;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.LoadPicturesTask;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;

public final class PrivacyPicturesDispatcher implements Runnable {
    public final int type;
    public final BackgroundTask holder;


    public PrivacyPicturesDispatcher(BackgroundTask thumbnailLoadTask, int i) {
        this.type = i;
        this.holder = thumbnailLoadTask;
    }

    @Override
    public final void run() {
        // Types 0 and 2, and any value other than 1, start the same load.
        switch (this.type) {
            case 0:
                this.loadPictures();
                return;
            case 1:
                this.loadPicturesOrRequestAccess();
                return;
            case 2:
                this.reloadPictures();
                return;
            default:
                this.refreshPictures();
                return;
        }
    }

    private void loadPictures() {
        // THREAD_POOL_EXECUTOR runs the load alongside other AsyncTasks rather than in the default
        // serial queue.
        new LoadPicturesTask((PrivacyPicturesFragment) holder.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void loadPicturesOrRequestAccess() {
        try {
            PrivacyPicturesFragment target = (PrivacyPicturesFragment) holder.target;
            if (MediaUtils.flagE) {
                // With flagE set but no treeUri, neither a load nor a dialog follows.
                if (PrivacyListActivity.treeUri != null) {
                    new LoadPicturesTask(target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            } else {
                target.hasPendingUri = false;
                target.isPrivacyDataPresent = true;
                target.currentPath = PrivacyListActivity.documentsAppDir.getAbsolutePath();
                // The dialog is created before the null check below, so it exists when it is
                // shown.
                target.createPermissionDialog();
                target.helpButton.setVisibility(View.VISIBLE);
                SpannableString str = new SpannableString("Privacy data present.  To show the data , we need access to this folder (storage/emulated/0" +
                        target.currentPath
                        + ").Please allow the permission on selecting this folder ");
                // The span text is built like the bracketed part of the message so that it matches
                // that substring; for a currentPath of /A it is (storage/emulated/0/A).
                MediaUtils.applyBoldSpan(str,
                        "(storage/emulated/0" + target.currentPath + ")");
                target.titleText.setText(str);
                if (target.permissionDialog != null && !target.permissionDialog.isShowing()) {
                    target.permissionDialog.show();
                }

            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void reloadPictures() {
        new LoadPicturesTask((PrivacyPicturesFragment) holder.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void refreshPictures() {
        new LoadPicturesTask((PrivacyPicturesFragment) holder.target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
