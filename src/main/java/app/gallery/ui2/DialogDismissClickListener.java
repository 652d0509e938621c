/*
 * Closes a dialog in answer to a click, either at once or by handing it to a DialogRunnable posted
 * on the main thread's Handler after 250 ms. A listener is built with one dialog and one mode, and
 * onClick only reads them, so the same listener always treats its dialog the same way. The code
 * passed to DialogRunnable decides what that runnable does later.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;

import app.privacy2.PasswordLockFragment;

import java.io.File;

/**
 * mMode picks how the dialog closes. Modes 0, 5, 8 and 11 dismiss at once, and mode 1 only if the
 * dialog is showing. The rest post a DialogRunnable 250 ms later with a mapped code: 2→1,
 * 3→3, 4→5, 6→7, 7→9, 9→11, 10→13, any other value→16.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int mMode;
    public final Dialog mDialog;

    /**
     * Arguments come as dialog then mode, the reverse of the field order.
     */
    public DialogDismissClickListener(Dialog dialog, int i) {
        this.mMode = i;
        this.mDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mMode;
        Dialog dialog = this.mDialog;
        switch (i) {
            // Direct dismissal here has no isShowing check and no try block, so any exception from
            // dismiss reaches the caller of onClick.
            case 0:
                int i2 = FullScreenBinFilesActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            case 1:
                int i3 = FullScreenVideoActivity.defaultIndex;
                // Exceptions from isShowing or dismiss are printed and dropped, so this mode does
                // not throw an Exception; a dialog that isn't showing is left as it is.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                int i4 = FullScreenVideoActivity.defaultIndex;
                // The Handler is bound to the main Looper, so the DialogRunnable runs on the UI
                // thread 250 ms later, whatever thread called onClick.
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 1), 250);
                return;
            case 3:
                int i5 = FullscreenActivity.DEFAULT_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 3), 250);
                return;
            case 4:
                int i6 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 5), 250);
                return;
            case 5:
                int i7 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                dialog.dismiss();
                return;
            case 6:
                int i8 = LockScreenActivity.DEFAULT_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 7), 250);
                return;
            case 7:
                int i9 = LockedImagesActivity.ZERO_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 9), 250);
                return;
            case 8:
                int i10 = LockedImagesActivity.ZERO_INDEX;
                dialog.dismiss();
                return;
            case 9:
                int i11 = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 11), 250);
                return;
            case 10:
                File file = PrivacyListActivity.documentsAppDir;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 13), 250);
                return;
            case 11:
                int i12 = RecycleBinActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            // Any mode not handled above, including negative values and values over 11, lands here
            // and posts code 16.
            default:
                int i13 = PasswordLockFragment.INITIAL_KEY_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 16), 250);
                return;
        }
    }
}
