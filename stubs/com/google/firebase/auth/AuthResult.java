package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult: the user a sign-in made current. */
public interface AuthResult {
    FirebaseUser getUser();
}
