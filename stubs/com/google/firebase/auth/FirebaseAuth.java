package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served). Signing in
 * with a PhoneAuthCredential succeeds only with the code that PhoneAuthProvider sent for the
 * credential's verification id; anything else fails with FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (credential instanceof PhoneAuthCredential
                && PhoneAuthProvider.consumeCode(((PhoneAuthCredential) credential).verificationId,
                ((PhoneAuthCredential) credential).getSmsCode())) {
            source.setResult(new AuthResult() {
            });
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return source.getTask();
    }
}
