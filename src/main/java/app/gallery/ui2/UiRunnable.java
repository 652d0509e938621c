/*
 * Puts a folder-access prompt on the FileTask's activity: it sets messageView to a message naming
 * pendingFolderPath with that path in bold, hides loadingView, and shows permissionDialog. Both
 * branches of run perform the same steps, so mMode does not change the result.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;

import app.gallery.ui.MediaUtils;

public final class UiRunnable implements Runnable {
    public final int mMode;
    /**
     * The FileTask whose activity supplies pendingFolderPath, the views and permissionDialog.
     */
    public final FileTask imageInfo;

    public UiRunnable(FileTask imageInfo, int i) {
        this.mMode = i;
        this.imageInfo = imageInfo;
    }

    @Override
    public final void run() {
        int i = this.mMode;
        FileTask imageInfo = this.imageInfo;
        switch (i) {
            case 0:
                // pendingFolderPath is passed between a prefix ending in "(" and a suffix starting
                // with ")", which the bold target below depends on.
                SpannableString spannableString = new SpannableString(text.StringHelpers.appendBoth(
                        new StringBuilder("To copy images/videos. We need access to this folder ("),
                        imageInfo.activity.pendingFolderPath,
                        ").Please allow the permission on selecting this folder "));
                // The bold target is the path in parentheses, matching the "(" and ")" around
                // pendingFolderPath in the message, e.g. "DCIM" gives "(DCIM)".
                StringBuilder sb = new StringBuilder("(");
                sb.append(imageInfo.activity.pendingFolderPath);
                sb.append(")");
                MediaUtils.applyBoldSpan(spannableString, sb.toString());
                imageInfo.activity.messageView.setText(spannableString);
                // INVISIBLE: the loading view is hidden but keeps its layout space.
                imageInfo.activity.loadingView.setVisibility(View.INVISIBLE);
                Dialog dialog = imageInfo.activity.permissionDialog;
                // A dialog already on screen is left alone, and a null permissionDialog means only
                // the message and loading view change.
                if (dialog != null && !dialog.isShowing()) {
                    imageInfo.activity.permissionDialog.show();
                    return;
                }
                return;
            // Any mode other than 0 repeats the same steps.
            default:
                SpannableString spannableString2 = new SpannableString(text.StringHelpers.appendBoth(
                        new StringBuilder("To copy images/videos. We need access to this folder ("),
                        imageInfo.activity.pendingFolderPath,
                        ").Please allow the permission on selecting this folder "));
                StringBuilder sb2 = new StringBuilder("(");
                sb2.append(imageInfo.activity.pendingFolderPath);
                sb2.append(")");
                MediaUtils.applyBoldSpan(spannableString2, sb2.toString());
                imageInfo.activity.messageView.setText(spannableString2);
                imageInfo.activity.loadingView.setVisibility(View.INVISIBLE);
                Dialog dialog2 = imageInfo.activity.permissionDialog;
                if (dialog2 != null && !dialog2.isShowing()) {
                    imageInfo.activity.permissionDialog.show();
                    return;
                }
                return;
        }
    }
}
