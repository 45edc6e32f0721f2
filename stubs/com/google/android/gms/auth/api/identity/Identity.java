package com.google.android.gms.auth.api.identity;

import android.app.Activity;

/** Stand-in for Google Identity Services' entry point (not the real library): hands out the stand-in clients. */
public final class Identity {
    private Identity() {
    }

    public static AuthorizationClient getAuthorizationClient(Activity activity) {
        return new AuthorizationClient(activity);
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient();
    }
}
