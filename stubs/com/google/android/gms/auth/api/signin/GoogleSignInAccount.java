package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** Stand-in for legacy Google Sign-In's GoogleSignInAccount (not the real library): the signed-in user's id, email and ID token. */
public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    /** The device account, known only when the email was asked for. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
