/*
 * Runnable with two jobs for the locked-images activity, chosen by the constructor's int, and both
 * close the given dialog. Action 0 closes the dialog first, clears isPaused and opens
 * PasswordResetActivity for a result. Any other action builds a folder-tree picker intent aimed at
 * folderPath and starts it for a result, closing the dialog only after that start call returns.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.activities.PasswordResetActivity;

import java.io.File;

public final class LockedImagesRunnable implements Runnable {
    public final int action;
    public final Dialog dialog;
    public final LockedImagesActivity activity;

    public LockedImagesRunnable(LockedImagesActivity lockedImagesActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = lockedImagesActivity;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                LockedImagesActivity lockedImagesActivity = this.activity;
                Dialog dialog = this.dialog;
                int i = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // isPaused is cleared before the reset screen starts. That screen's result
                    // returns with request code 1045.
                    lockedImagesActivity.isPaused = false;
                    Intent intent = new Intent(lockedImagesActivity, PasswordResetActivity.class);
                    intent.putExtra("editActivity", false);
                    lockedImagesActivity.startActivityForResult(intent, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                LockedImagesActivity lockedImagesActivity2 = this.activity;
                Dialog dialog2 = this.dialog;
                int i2 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity2.getClass();
                try {
                    // folderPath is wrapped as a file-based DocumentFile only to get a URI for the
                    // picker's starting place. A null folderPath makes new File throw, and the
                    // catch logs it with the dialog still open.
                    DocumentFile documentFile = DocumentFile.fromFile(new File(lockedImagesActivity2.folderPath));
                    int i3 = Build.VERSION.SDK_INT;
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent2.addFlags(65);
                    // The starting-location extra is added only on API level 26 and higher; on
                    // lower levels the picker opens at its own default place.
                    if (i3 >= 26) {
                        intent2.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    }
                    // The picker's result returns with request code 500. The dialog is closed only
                    // after this call succeeds, so a failed start leaves it showing.
                    lockedImagesActivity2.startActivityForResult(intent2, 500);
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
