package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the outcome of Google sign-in: a success when the chooser handed back an account.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
