/*
 * Clears error messages on the lock setup screen as the user types, with mode choosing the field.
 * Mode 0 watches the PIN, mode 1 the re-entered PIN, and any other value the phone number. For the
 * PIN it also schedules a follow-up step once four characters are present.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

public final class PasswordTextWatcher implements TextWatcher {
    public final int mode;
    public final SetLockForPrivacyActivity activity;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    public PasswordTextWatcher(SetLockForPrivacyActivity setLockForPrivacyActivity, int mode) {
        this.mode = mode;
        this.activity = setLockForPrivacyActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Errors on the repeat and phone fields are cleared before each edit; mode 0 clears its
        // field in onTextChanged instead.
        switch (this.mode) {
            case 0:
                return;
            case 1:
                this.activity.reEnterPasswordLayout.setError(null);
                return;
            default:
                this.activity.phoneNumberLayout.setError(null);
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.mode == 0) {
            SetLockForPrivacyActivity setLockForPrivacyActivity = this.activity;
            try {
                setLockForPrivacyActivity.passwordLayout.setError(null);
                // Once four digits are entered, move on after a short delay
                if (setLockForPrivacyActivity.passwordEditText.getText() != null && setLockForPrivacyActivity.passwordEditText.getText().toString().trim().length() == 4) {
                    // A main-looper Handler runs the step on the UI thread 500 ms later. A new one
                    // is posted on each change that leaves exactly four trimmed characters, so
                    // deleting a fifth character schedules it again.
                    new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 13), 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
