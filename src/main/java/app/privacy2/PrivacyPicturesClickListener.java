/*
 * A click handler for PrivacyPicturesFragment's dialogs, chosen by an action code. Codes 0 and 1
 * dismiss the permission dialog and clear the matching MediaUtils flag when currentPath is the old
 * gallery directory or the documents app directory. Code 1 also resets permissionRequested, hides
 * the FAB and asks PrivacyListActivity to show the lock fragment. Code 3 dismisses the reselect
 * dialog. Code 2 posts PrivacyPicturesOpener with mode 0 after 250 ms, and any other code posts it
 * with mode 1.
 */
package app.privacy2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;

import app.gallery.ui.MediaUtils;

public final class PrivacyPicturesClickListener implements View.OnClickListener {
    public final PrivacyPicturesFragment fragment;
    public final int action;

    public PrivacyPicturesClickListener(PrivacyPicturesFragment pickerFragment, int action) {
        this.action = action;
        this.fragment = pickerFragment;
    }

    @Override
    public void onClick(View v) {
        int type = this.action;
        PrivacyPicturesFragment mediaLoaderTask = fragment;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        new Handler(Looper.getMainLooper()).postDelayed(new PrivacyPicturesOpener(fragment, 1), 250L);
                    } else {
                        mediaLoaderTask.reselectDialog.dismiss();
                    }
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new PrivacyPicturesOpener(fragment, 0), 250L);
                }
            } else {
                try {
                    // Paths are compared as exact strings, so currentPath must be built the same
                    // way as these absolute paths to match.
                    if (mediaLoaderTask.currentPath.equals(mediaLoaderTask.oldGalleryDir.getAbsolutePath())) {
                        MediaUtils.flagF = false;
                    } else if (mediaLoaderTask.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                        MediaUtils.flagE = false;
                    }
                    mediaLoaderTask.permissionDialog.dismiss();
                    mediaLoaderTask.permissionRequested = false;
                    ((PrivacyListActivity) mediaLoaderTask.listener).setFabVisibility(false);
                    PrivacyListener privacyListener = mediaLoaderTask.listener;
                    // isOldFolderSelected is passed to showLockFragment.
                    boolean z = mediaLoaderTask.isOldFolderSelected;
                    ((PrivacyListActivity) privacyListener).showLockFragment(z);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Code 0 only dismisses the dialog and clears a flag. It leaves permissionRequested
            // and the FAB unchanged.
            mediaLoaderTask.permissionDialog.dismiss();
            if (mediaLoaderTask.currentPath.equals(mediaLoaderTask.oldGalleryDir.getAbsolutePath())) {
                MediaUtils.flagF = false;
            } else if (mediaLoaderTask.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = false;
            }
        }
    }
}
