package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google sign-in's GoogleSignIn: makes sign-in clients and reads the account out of
 * a sign-in's result Intent. Accounts handed out this way are remembered by their id token, which
 * is how the Firebase Auth stand-in checks a Google credential.
 */
public final class GoogleSignIn {
    private static final Map<String, GoogleSignInAccount> ACCOUNTS_BY_ID_TOKEN = new HashMap<>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Succeeds with the account in {@code data}; fails with an ApiException when there is none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignInAccount.fromResultIntent(data);
        if (account == null) {
            source.setException(new ApiException(new Status(CommonStatusCodes.ERROR)));
        } else {
            synchronized (ACCOUNTS_BY_ID_TOKEN) {
                ACCOUNTS_BY_ID_TOKEN.put(account.getIdToken(), account);
            }
            source.setResult(account);
        }
        return source.getTask();
    }

    /** The account that a sign-in handed out with this id token, or null. */
    public static GoogleSignInAccount findAccountByIdToken(String idToken) {
        synchronized (ACCOUNTS_BY_ID_TOKEN) {
            return ACCOUNTS_BY_ID_TOKEN.get(idToken);
        }
    }
}
