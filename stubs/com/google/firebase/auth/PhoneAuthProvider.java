package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth phone sign-in is not
 * served). verifyPhoneNumber makes a random 6-digit code for each request and "sends" it through
 * the device's SMS stand-in: a log line (tag SMS_CODE_LOG_TAG) and the file SMS_CODE_FILE_NAME in
 * the requesting activity's cache dir, whose one line is the code. The callbacks then get
 * onCodeSent with a new verification id. Only that code, with that id, signs in
 * (FirebaseAuth.signInWithCredential); a new request for the same number replaces the older code.
 * The code is never detected automatically, so onVerificationCompleted is not called.
 */
public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    public static final String SMS_CODE_LOG_TAG = "SmsStandIn";
    public static final String SMS_CODE_FILE_NAME = "sms_code.txt";

    private static final SecureRandom RANDOM = new SecureRandom();
    // verification id -> the code sent for it
    private static final Map<String, String> sentCodes = new HashMap<>();
    // verification id -> the phone number it was sent to
    private static final Map<String, String> sentNumbers = new HashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler handler = new Handler(Looper.getMainLooper());
        final String phoneNumber = options.phoneNumber.replace(" ", "");
        if (!phoneNumber.matches("\\+[0-9]{7,15}")) {
            handler.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (sentCodes) {
            Iterator<Map.Entry<String, String>> it = sentNumbers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue().equals(phoneNumber)) {
                    sentCodes.remove(entry.getKey());
                    it.remove();
                }
            }
            sentCodes.put(verificationId, code);
            sentNumbers.put(verificationId, phoneNumber);
        }
        deliverSms(options.activity, phoneNumber, code);
        final ForceResendingToken token = new ForceResendingToken();
        handler.post(() -> callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || smsCode == null) {
            throw new IllegalArgumentException("verificationId and smsCode are required");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** True, once, when the code is the one sent for the verification id; it is then used up. */
    static boolean consumeCode(String verificationId, String smsCode) {
        synchronized (sentCodes) {
            String sent = sentCodes.get(verificationId);
            if (sent == null || !sent.equals(smsCode)) {
                return false;
            }
            sentCodes.remove(verificationId);
            sentNumbers.remove(verificationId);
            return true;
        }
    }

    private static void deliverSms(Activity activity, String phoneNumber, String code) {
        Log.i(SMS_CODE_LOG_TAG, "SMS to " + phoneNumber + ": verification code " + code);
        if (activity == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), SMS_CODE_FILE_NAME);
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(code + "\n");
        } catch (IOException e) {
            Log.w(SMS_CODE_LOG_TAG, "could not write " + file, e);
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
