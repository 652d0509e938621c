package com.google.firebase;

/**
 * Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common): the error of a
 * sign-in request refused for having asked too often. Only what the app calls.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
