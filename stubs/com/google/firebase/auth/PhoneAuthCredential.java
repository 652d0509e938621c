package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth is not served): a
 * verification id (from PhoneAuthProvider's onCodeSent) with the SMS code the user typed.
 */
public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
