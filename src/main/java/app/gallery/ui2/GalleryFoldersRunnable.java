/*
 * Runs a follow-up step for a FolderTask against its GalleryFoldersActivity, with the code chosen
 * at construction. Code 0 builds and shows the folder-access prompt. Code 1 refreshes the image
 * folder list and its count. Any other code does the same for videos.
 */
package app.gallery.ui2;

import android.text.SpannableString;
import android.view.View;

import app.gallery.ui.MediaUtils;
import text.StringHelpers;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

public final class GalleryFoldersRunnable implements Runnable {
    public final int action;
    public final FolderTask host;

    public GalleryFoldersRunnable(FolderTask host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        int tempAction = this.action;
        FolderTask folderTask = this.host;
        // Each branch reads the activity from the task at run time, so it works on the activity
        // the task holds when the runnable executes.
        switch (tempAction) {
            case 0:
                GalleryFoldersActivity galleryFoldersActivity = folderTask.activity;
                galleryFoldersActivity.dismissProgressDialog();
                galleryFoldersActivity.loadingView.setVisibility(View.INVISIBLE);
                // The folder name appears in parentheses, and exactly that "(name)" substring is
                // then bolded in the spannable.
                String dialogText = StringHelpers.appendBoth(new StringBuilder("To copy images/videos. We need access to this folder  ("),
                        galleryFoldersActivity.targetFolderName, ").Please allow the permission on selecting this folder ");
                SpannableString spannableString = new SpannableString(dialogText);
                MediaUtils.applyBoldSpan(spannableString, "(" + galleryFoldersActivity.targetFolderName + ")");
                galleryFoldersActivity.permissionMessageView.setText(spannableString);
                // The dialog is shown only if it exists and is not already showing, so repeated
                // posts do not stack dialogs.
                if (galleryFoldersActivity.permissionDialog == null || galleryFoldersActivity.permissionDialog.isShowing()) {
                    return;
                }
                galleryFoldersActivity.permissionDialog.show();
                return;
            case 1:
                GalleryFoldersActivity activity2 = folderTask.activity;
                activity2.imageFoldersAdapter.notifyDataSetChanged();
                // The shown count is copied from the selection after notifyDataSetChanged() is called on the
                // adapter.
                activity2.imageCount = activity2.allImagesFolder.images.size();
                activity2.imageCountText.setText(String.valueOf(activity2.imageCount));
                // pointAtTab is given the current tab after the count is updated, so the tab
                // indicator stays where it was.
                activity2.pointAtTab(activity2.currentTab);
                return;
            // Every code other than 0 and 1 lands here and refreshes the video folders.
            default:
                GalleryFoldersActivity galleryFoldersActivity2 = folderTask.activity;
                galleryFoldersActivity2.videoFoldersAdapter.notifyDataSetChanged();
                galleryFoldersActivity2.videoCount = galleryFoldersActivity2.allVideosFolder.images.size();
                galleryFoldersActivity2.videoCountText.setText(String.valueOf(galleryFoldersActivity2.videoCount));
                galleryFoldersActivity2.pointAtTab(galleryFoldersActivity2.currentTab);
                return;
        }
    }

}
