/*
 * Runs one of two actions for a dialog of the vault activity. Mode 0 closes the dialog and opens
 * PasswordResetActivity for a result. Any other mode opens the system folder picker at the
 * selected folder, asks it to grant read access that can be persisted, and then closes the dialog.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;

import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.activities.PasswordResetActivity;

import androidx.documentfile.provider.DocumentFile;

public final class VaultDialogAction implements Runnable {
    /**
     * 0 starts the password reset; any other value opens the folder picker.
     */
    public final int mode;

    public VaultDialogAction(ImagesVideosFoldersToVaultActivity activity, Dialog dialog, int n){
        this.mode = n;
        this.activity = activity;
        this.dialog = dialog;
    }

    public final ImagesVideosFoldersToVaultActivity activity;
    public final Dialog dialog;

    @Override
    public final void run(){
        switch (this.mode) {
            // Dismisses the dialog first, clears isPaused, then launches PasswordResetActivity
            // with editActivity set to false. The result arrives under request code 1045.
            case 0:
                int i = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity = this.activity;
                imagesVideosFoldersToVaultActivity.getClass();
                try {
                    Dialog dialog = this.dialog;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    imagesVideosFoldersToVaultActivity.isPaused = false;
                    Intent intent = new Intent(imagesVideosFoldersToVaultActivity, PasswordResetActivity.class);
                    intent.putExtra("editActivity", false);
                    imagesVideosFoldersToVaultActivity.startActivityForResult(intent, 1045);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                i = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                imagesVideosFoldersToVaultActivity = this.activity;
                imagesVideosFoldersToVaultActivity.getClass();
                try {
                    // The picker starts at selectedFolder's file URI, passed as EXTRA_INITIAL_URI.
                    // Flags 64 and 1 are FLAG_GRANT_PERSISTABLE_URI_PERMISSION and
                    // FLAG_GRANT_READ_URI_PERMISSION, and the result comes back under request code
                    // 300.
                    DocumentFile d = DocumentFile.fromFile(imagesVideosFoldersToVaultActivity.selectedFolder);
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent2.addFlags(64);
                    intent2.addFlags(1);
                    intent2.putExtra("android.provider.extra.INITIAL_URI", d.getUri());
                    imagesVideosFoldersToVaultActivity.startActivityForResult(intent2, 300);
                    // Here the dialog is dismissed only after the launch call, so if the launch
                    // throws, the dialog stays open.
                    Dialog dialog = this.dialog;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }
}
