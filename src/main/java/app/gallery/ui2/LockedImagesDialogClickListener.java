/*
 * Handles a click by waiting 250 ms on the main looper and then running LockedImagesRunnable with
 * the activity and dialog given at construction. Mode 0 passes code 0 and any other mode passes
 * code 1; the click does nothing else.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velradex.gallery.smart.activities.LockedImagesActivity;

public final class LockedImagesDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final LockedImagesActivity activity;
    public final Dialog dialog;

    public LockedImagesDialogClickListener(LockedImagesActivity lockedImagesActivity, Dialog dialog, int i) {
        this.mode = i;
        this.activity = lockedImagesActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LockedImagesActivity lockedImagesActivity = this.activity;
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                int i = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                // The dialog reference is passed along unchanged; this listener neither shows nor
                // dismisses it.
                new Handler(Looper.getMainLooper()).postDelayed(new LockedImagesRunnable(lockedImagesActivity, dialog, 0), 250);
                return;
            default:
                int i2 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                new Handler(Looper.getMainLooper()).postDelayed(new LockedImagesRunnable(lockedImagesActivity, dialog, 1), 250);
                return;
        }
    }
}
