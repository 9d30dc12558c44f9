package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for a Google account chosen at sign-in, read from the chooser's result intent. The
 * extras below are where a chooser puts the account.
 */
public class GoogleSignInAccount {

    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public Uri getPhotoUrl() {
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getDisplayName() {
        return data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public String getEmail() {
        return data.getStringExtra(EXTRA_EMAIL);
    }

    public String getIdToken() {
        return data.getStringExtra(EXTRA_ID_TOKEN);
    }
}
