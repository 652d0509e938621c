/*
 * Handles the result of a Firebase auth task in the password reset screen. On success it opens
 * SetLockForPrivacyActivity flagged for a password change, with request code 3459. On failure it
 * writes a message into the activity's snackbar text and shows the snackbar: an
 * invalid-credentials exception gives the incorrect-code text, and any other error the generic
 * text.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PasswordResetActivity;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

public final class PasswordResetCompleteListener implements OnCompleteListener {
    public final PasswordResetActivity activity;

    public PasswordResetCompleteListener(PasswordResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        PasswordResetActivity passwordResetActivity = this.activity;
        if (task.isSuccessful()) {
            Intent intent = new Intent(passwordResetActivity, SetLockForPrivacyActivity.class);
            intent.putExtra("isForChangePassword", true);
            // Request code 3459 identifies this launch when the new lock screen returns.
            passwordResetActivity.startActivityForResult(intent, 3459);
        }
        else{
            TextView messageText = passwordResetActivity.snackbarText;
            // instanceof is false for a null exception, so a failure without one gets the generic
            // message.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                messageText.setText(passwordResetActivity.getString(R.string.code_in_correct));
            }
            else{
                messageText.setText(passwordResetActivity.getString(R.string.error_occurred));
            }
            // The message bar is shown only on failure.
            passwordResetActivity.snackbar.show();
        }
    }
}
