/*
 * Receives phone-number verification events from Firebase and shows them on the password reset
 * screen. A sent code reveals the code input, automatic verification fills in the code and signs
 * in, and a failure shows a message in the screen's snackbar.
 */
package app.gallery.ui2;

import android.view.View;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PasswordResetActivity;

public final class PhoneVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
	public final PasswordResetActivity activity;

	public PhoneVerificationCallbacks(PasswordResetActivity instance) {
		activity = instance;
	}

	@Override
	public void onCodeSent(String originalPhoneNumber, PhoneAuthProvider.ForceResendingToken resendingToken) {
		try {
			// Stores the phone number and resend token on the activity, then switches the UI from
			// the reset controls to code entry.
			activity.phoneNumber = originalPhoneNumber;
			activity.resendToken = resendingToken;
			activity.progressBar.setVisibility(View.GONE);
			activity.resetTextView.setEnabled(false);
			activity.otpInput.setVisibility(View.VISIBLE);
			activity.validateCard.setVisibility(View.VISIBLE);
			activity.pinResetCard.setEnabled(false);
			// 4 / 10.0f is 0.4, which dims the disabled card.
			activity.pinResetCard.setAlpha(4 / 10.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVerificationCompleted(PhoneAuthCredential credential) {
		String code = null;
		try {
			code = credential.getSmsCode();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// A null code leaves the input untouched, but sign-in with the credential runs either
			// way.
			if (code != null) {
				// The item count is set to the code's length before the text, so a six-digit code
				// gives six items.
				activity.otpInput.setItemCount(code.length());
				activity.otpInput.setText(code);
				activity.autoDetectLayout.setVisibility(View.GONE);
			}
			// Sign-in completes on a PasswordResetCompleteListener scoped to the activity.
			activity.firebaseAuth.signInWithCredential(credential)
					.addOnCompleteListener(activity, new PasswordResetCompleteListener(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVerificationFailed(FirebaseException e) {

		// Show a message and update the UI
		boolean isInvalidCredentialsException = false;
		boolean isTooManyRequestsException = false;


		// Invalid credentials and too many requests map to string resources; any other failure
		// shows the exception's own message.
		try {
			isInvalidCredentialsException = e instanceof FirebaseAuthInvalidCredentialsException;
			isTooManyRequestsException = e instanceof FirebaseTooManyRequestsException;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		try {
			if (isInvalidCredentialsException) {
				activity.snackbarText.setText(activity.getString(R.string.invalid_credentials));
				activity.snackbar.show();
			} else if (isTooManyRequestsException) {
				activity.snackbarText.setText(activity.getString(R.string.too_many_requests_made));
				activity.snackbar.show();
			} else {
				activity.snackbarText.setText(e.getMessage());
				activity.snackbar.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
