/*
 * Handles taps on the image viewer's dialog buttons, with the mode given at construction choosing
 * the action. Mode 0 closes the permission dialog and pushes a permission fragment onto the back
 * stack. Mode 1 only closes that dialog, and mode 2 closes the info dialog. Any other mode closes
 * the options dialog and opens a move-to-vault confirmation worded for images or videos. Every
 * branch works only through the activity's dialog and state fields.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;

import dialogs.ConfirmDialog;
import app.privacy2.PermissionVideoFragment;

public final class ImageDisplayDialogClickListener implements View.OnClickListener {
    /**
     * Fixed per instance, so each listener object serves a single button's action.
     */
    public final int mode;
    public final ImageDisplayActivity activity;

    public ImageDisplayDialogClickListener(ImageDisplayActivity imageDisplayActivity, int mode) {
        this.mode = mode;
        this.activity = imageDisplayActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (mode) {
            case 0:
                imageDisplayActivity.permissionDialog.dismiss();
                PermissionVideoFragment permissionFragment = PermissionVideoFragment.newInstance(imageDisplayActivity.permissionType);
                // Set before the commit so the activity knows a permission fragment is on screen;
                // mode 1 clears this flag again.
                imageDisplayActivity.isPermissionFragmentOpened = true;
                // The fragment's class name serves as the back stack entry name and is also kept
                // in the activity's fragmentTag.
                imageDisplayActivity.fragmentTag = permissionFragment.getClass().getName();
                FragmentManager supportFragmentManager = imageDisplayActivity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // The fragment is added over root_layout instead of replacing it, so the viewer
                // stays underneath and the back key pops the fragment off the stack.
                transaction.add(R.id.root_layout, permissionFragment);
                transaction.addToBackStack(imageDisplayActivity.fragmentTag);
                transaction.commit();
                return;
            case 1:
                imageDisplayActivity.isPermissionFragmentOpened = false;
                imageDisplayActivity.permissionDialog.dismiss();
                return;
            case 2:
                imageDisplayActivity.infoDialog.dismiss();
                return;
            default:
                Dialog dialog = imageDisplayActivity.optionsDialog;
                // The options dialog may not exist or may already be closed, which is why it is
                // checked before dismissing.
                if (dialog != null && dialog.isShowing()) {
                    imageDisplayActivity.optionsDialog.dismiss();
                }
                int mediaType = imageDisplayActivity.mediaType;
                ConfirmDialog confirmDialog;
                // mediaType 0 picks the image wording and 1 the video wording; any other value
                // returns without showing a dialog.
                if (mediaType == 0) {
                    imageDisplayActivity.moveToVaultDialog = new ConfirmDialog(imageDisplayActivity, imageDisplayActivity.getString(R.string.move_to_vault), imageDisplayActivity.getString(R.string.move), imageDisplayActivity.getString(R.string.vault_images_confirmation_message_in));
                    // Touching outside the dialog does not close it, but the back key still can.
                    imageDisplayActivity.moveToVaultDialog.setCanceledOnTouchOutside(false);
                    imageDisplayActivity.moveToVaultDialog.setCancelable(true);
                    confirmDialog = imageDisplayActivity.moveToVaultDialog;
                    // The confirm callback is built from this listener and the same media type
                    // value used to pick the wording.
                    confirmDialog.callback = new DialogDismissTask(this, 0);
                } else if (mediaType == 1) {
                    imageDisplayActivity.moveToVaultDialog = new ConfirmDialog(imageDisplayActivity, imageDisplayActivity.getString(R.string.move_to_vault), imageDisplayActivity.getString(R.string.move), imageDisplayActivity.getString(R.string.vault_videos_confirmation_message_in));
                    imageDisplayActivity.moveToVaultDialog.setCanceledOnTouchOutside(false);
                    imageDisplayActivity.moveToVaultDialog.setCancelable(true);
                    confirmDialog = imageDisplayActivity.moveToVaultDialog;
                    confirmDialog.callback = new DialogDismissTask(this, 1);
                } else {
                    return;
                }
                confirmDialog.show();
                return;
        }
    }
}
