/*
 * Counts down one minute in one-second ticks for PasswordResetActivity, showing the seconds left
 * on the resend text. When it finishes, it re-enables the reset card at full opacity and restores
 * the plain resend label. It changes nothing until the caller starts it.
 */
package app.gallery.ui2;

import android.os.CountDownTimer;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PasswordResetActivity;

public final class ResendCountdownTimer extends CountDownTimer {

    private final PasswordResetActivity activity;

    public ResendCountdownTimer(PasswordResetActivity activity) {
        super(60000L, 1000L);

        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        activity.pinResetCard.setEnabled(true);
        activity.pinResetCard.setAlpha(1.0f);
        activity.resetTextView.setText(activity.getString(R.string.resend));
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59,500 ms left shows as 59.
        activity.resetTextView.setText(this.activity.getString(R.string.resend_in_string, millisUntilFinished / 1000));
    }
}
