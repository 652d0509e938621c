/*
 * Wraps one Dialog in a Runnable so a caller can post a show or a dismiss to a Handler with a
 * delay, and the int given at construction picks which one happens. Modes 0, 2, 4, 6, 8, 10, 12,
 * 14 and 15 call show. Modes 1, 3, 5, 7, 9, 11, 13 and every value outside 0 to 15 dismiss the
 * dialog, but only while it is showing. The dismiss paths catch and print any exception; the show
 * paths have no try block.
 */
package app.gallery.ui2;

import android.app.Dialog;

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

public final class DialogRunnable implements Runnable {
    /**
     * Fixed at construction and read on every run, so one instance always does the same thing. For
     * example, the reset prompt built in LockedImagesClickListener passes 8, so running it shows
     * that dialog.
     */
    public final int mode;
    public final Dialog dialog;

    public DialogRunnable(Dialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Every case ends in return, so exactly one branch runs per call and no case falls through
        // into the next.
        switch (this.mode) {
            case 0:
                // show is not wrapped in a try, so an exception here propagates to whatever runs
                // the Runnable, such as the Handler's looper.
                this.dialog.show();
                return;
            case 1:
                int i = FullScreenVideoActivity.defaultIndex;
                try {
                    // Checking isShowing first means a dialog that is already closed is left
                    // alone, so running a dismiss mode twice is harmless. Any exception from the
                    // check or the dismiss is printed and swallowed.
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                this.dialog.show();
                return;
            case 3:
                int i2 = FullscreenActivity.initialIndex;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                this.dialog.show();
                return;
            case 5:
                int i3 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                this.dialog.show();
                return;
            case 7:
                int i4 = LockScreenActivity.DEFAULT_INDEX;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                this.dialog.show();
                return;
            case 9:
                int i5 = LockedImagesActivity.ZERO_INDEX;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                this.dialog.show();
                return;
            case 11:
                int i6 = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 12:
                this.dialog.show();
                return;
            case 13:
                File file = PrivacyListActivity.documentsAppDir;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Mode 14, like 15, only shows the dialog.
            case 14:
                int i7 = RecycleBinActivity.DEFAULT_INDEX;
                this.dialog.show();
                return;
            case 15:
                this.dialog.show();
                return;
            // Any mode not listed above, including negative values and values above 15, takes this
            // dismiss path, the same as the odd modes.
            default:
                int i8 = PasswordLockFragment.INITIAL_KEY_INDEX;
                try {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
