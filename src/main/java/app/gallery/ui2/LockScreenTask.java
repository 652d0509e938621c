/*
 * Performs a UI step in LockScreenActivity. Mode 0 shows the password reset message in the
 * activity's snackbar. Any other mode turns the four PIN dots back into empty outlines and unlocks
 * input.
 */
package app.gallery.ui2;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockScreenActivity;

public final class LockScreenTask implements Runnable {

    public final int mode;
    public final LockScreenActivity activity;

    public LockScreenTask(LockScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // snackbarText and snackbar must already be set on the activity before this runs.
                this.activity.snackbarText.setText(this.activity.getString(R.string.password_reset_successful));
                this.activity.snackbar.show();
                break;
            default:
                try {
                    // If setting any dot image throws, inputLocked stays true, because its reset
                    // is inside the same try.
                    this.activity.dot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    this.activity.dot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    this.activity.dot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    this.activity.dot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    this.activity.inputLocked = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
