/*
 * Performs one of two actions on a FullScreenBinFilesActivity, picked by the mode fixed in the
 * constructor. Mode 0 sends the user to the system folder picker opened at the activity's
 * folderPath and then closes the activity's dialog; every other mode calls deleteCurrent. Both
 * paths print and drop any Exception.
 */
package app.gallery.ui2;

import android.content.Intent;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

public final class FullScreenBinFilesRunnable implements Runnable {
    public final int mMode;
    public final FullScreenBinFilesActivity activity;

    public FullScreenBinFilesRunnable(FullScreenBinFilesActivity fullscreenActivity, int i) {
        this.mMode = i;
        this.activity = fullscreenActivity;
    }

    @Override
    public final void run() {
        int i = this.mMode;
        FullScreenBinFilesActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = FullScreenBinFilesActivity.DEFAULT_INDEX;
                activity.getClass();
                try {
                    DocumentFile documentFile = DocumentFile.fromFile(new File(
                            activity.folderPath));
                    // The flag value 65 set below is 1 (read grant) plus 64 (persistable grant).
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // read and persistable uri permission
                    intent.addFlags(65);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    // Request code 500 tags the picker result for the activity's onActivityResult.
                    activity.startActivityForResult(intent, 500);
                    // The dialog is closed only after the picker launch succeeds; if
                    // startActivityForResult throws, the catch skips this and the dialog stays up.
                    if (activity.dialog.isShowing()) {
                        activity.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                int i3 = FullScreenBinFilesActivity.DEFAULT_INDEX;
                activity.getClass();
                try {
                    activity.deleteCurrent();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
