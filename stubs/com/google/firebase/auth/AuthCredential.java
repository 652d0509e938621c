package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth is not served): what
 * FirebaseAuth.signInWithCredential takes.
 */
public abstract class AuthCredential {
    public abstract String getProvider();
}
