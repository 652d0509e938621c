package com.google.firebase;

/**
 * Stand-in for com.google.firebase.FirebaseException (firebase-common), the base of the errors the
 * phone sign-in stand-in (com.google.firebase.auth) reports. Only what the app calls.
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
