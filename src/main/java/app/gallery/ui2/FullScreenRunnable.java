/*
 * Runs one of several deferred UI actions on a FullScreenVideoActivity, chosen by the action code
 * given at construction. The branches update lock-screen views and messages, fix the root view's
 * height, remove or delete the current video, show a duplicate-file toast, or open the system
 * folder picker for the path in dialogPath after flagging which known folder it is. Each branch
 * reads and writes the activity's fields directly, so the activity must have created those views
 * and dialogs before the runnable runs.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;

import app.gallery.ui.MediaUtils;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public final class FullScreenRunnable implements Runnable {
    /**
     * Selects the branch in run. Codes 0 to 7 have their own cases, and any other value takes the
     * folder-picker branch that also clears isPermissionDialog.
     */
    public final int action;
    public final FullScreenVideoActivity activity;

     public FullScreenRunnable(FullScreenVideoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
     }

    @Override
    public final void run() {
        int action = this.action;
        FullScreenVideoActivity activity = this.activity;
         switch (action) {
             case 0:
                 activity.messageText.setText(activity.getString(R.string.password_reset_successful));
                 activity.mediaAdapter.show();
                 activity.lockHint.setVisibility(View.GONE);
                 break;
             case 1:
                try {
                     // getHeight and getWidth return 0 until the root view has been laid out. The
                     // height is kept in colorIndex and the width in bufferPercent. The layout
                     // params are then set to full parent width (-1) and the measured height,
                     // which fixes the height at its current value.
                     activity.colorIndex = activity.rootView.getHeight();
                     activity.bufferPercent = activity.rootView.getWidth();
                    ViewGroup.LayoutParams params = activity.rootView.getLayoutParams();
                     params.width = -1;
                     params.height = activity.colorIndex;
                     activity.rootView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 2:
                try {
                    // All four image views get the same outline drawable, and hasChanges is
                    // cleared only after all four calls succeed.
                    activity.coverView.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.lockIconLeft.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.lockIconRight.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.backButton.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.hasChanges = false;
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 3:
                try {
                     // Locked videos are removed with removeVideo; any other video is deleted with
                     // deleteCurrentVideo.
                     if (activity.isLockedVideos) {
                         activity.removeVideo();
                     } else {
                         activity.deleteCurrentVideo();
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 4:
                 // Actions 4 and 7 show the same long toast.
                 Toast.makeText(activity, "File already exists..", Toast.LENGTH_LONG).show();
                 break;
             case 5:
                try {
                     // dialogPath is compared against two known folders. A match on
                     // oldGallerySmartFile sets flagF, a match on dirAppDestination sets flagE,
                     // and any other path sets neither flag before the picker opens.
                     if (activity.dialogPath.equals(activity.oldGallerySmartFile.getAbsolutePath())) {
                         MediaUtils.flagF = true;
                     } else if (activity.dialogPath.equals(activity.dirAppDestination.getAbsolutePath())) {
                         MediaUtils.flagE = true;
                     }
                    // Opens the system folder picker at the URI from documentFile.getUri(), with read
                    // and persistable grant flags. The result returns with request code 3004.
                    DocumentFile documentFile = DocumentFile.fromFile(new File(activity.dialogPath));
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                     activity.startActivityForResult(intent, 3004);
                     // dialog2 is dismissed after the picker is launched, and only while it is
                     // showing.
                     if (activity.dialog2.isShowing()) {
                         activity.dialog2.dismiss();
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 6:
                try {
                     // Unlike action 3, removeVideo is chosen only when videoUri is also null; a
                     // locked video that has a videoUri goes to deleteCurrentVideo.
                     if (activity.videoUri == null && activity.isLockedVideos) {
                         activity.removeVideo();
                     } else {
                         activity.deleteCurrentVideo();
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 7:
                 Toast.makeText(activity, "File already exists..", Toast.LENGTH_LONG).show();
                 break;
            default:
                try {
                     if (activity.dialogPath.equals(activity.oldGallerySmartFile.getAbsolutePath())) {
                         MediaUtils.flagF = true;
                     } else if (activity.dialogPath.equals(activity.dirAppDestination.getAbsolutePath())) {
                         MediaUtils.flagE = true;
                     }
                     // Same picker launch as action 5, except that isPermissionDialog is cleared
                     // and infoDialog is closed instead of dialog2.
                     activity.isPermissionDialog = false;
                    DocumentFile documentFile2 = DocumentFile.fromFile(new File(activity.dialogPath));
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent2.putExtra("android.provider.extra.INITIAL_URI", documentFile2.getUri());
                     activity.startActivityForResult(intent2, 3004);
                     if (activity.infoDialog.isShowing()) {
                         activity.infoDialog.dismiss();
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
         }
    }
}
