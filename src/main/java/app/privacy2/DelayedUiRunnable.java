/*
 * A posted runnable that updates a PasswordLockFragment's PIN screen according to an action code.
 * Code 0 shows the reset-success message through the fragment's Snackbar. Code 1 resets the four
 * PIN dots to outlines. Any other value resets the dots and also clears inputLocked so digits are
 * accepted again. The fragment posts it with a 500 ms delay, so the filled dots stay visible
 * briefly before the reset.
 */
package app.privacy2;

import com.velradex.gallery.smart.R;

public final class DelayedUiRunnable implements Runnable {
    public final PasswordLockFragment owner;
    public final int action;

    public DelayedUiRunnable(PasswordLockFragment parent, int action) {
        this.action = action;
        this.owner = parent;
    }

    @Override
    public void run() {
        int actionType = action;
        PasswordLockFragment target = owner;
        if (actionType != 0) {
            if (actionType != 1) {
                // Clear the PIN dots and accept input again
                try {
                    target.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.inputLocked = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Action 1 follows a correct PIN, where inputLocked was never set, so only the
                // dots are reset.
                try {
                    target.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    target.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (actionType == 0) {
            // The success text is written into errorText before the fragment's Snackbar is shown.
            target.errorText.setText(target.getString(R.string.password_reset_successful));
            target.listener.show();
        }
    }
}
