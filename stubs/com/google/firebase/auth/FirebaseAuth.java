package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Auth's FirebaseAuth: one shared instance that holds the signed-in user.
 * A Google credential is accepted when its id token belongs to an account that a Google sign-in
 * handed out in this process.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's uid, or null when signed out. */
    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.findAccountByIdToken(credential.idToken);
        if (account == null) {
            source.setException(new Exception("The id token belongs to no signed-in Google account"));
            return source.getTask();
        }
        FirebaseUser user =
                new FirebaseUser(account.getEmail(), account.getDisplayName(), account.getPhotoUrl());
        synchronized (this) {
            currentUser = user;
        }
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
