package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth is not served): the result of a
 * successful FirebaseAuth.signInWithCredential. The app only checks that the sign-in succeeded.
 */
public interface AuthResult {
}
