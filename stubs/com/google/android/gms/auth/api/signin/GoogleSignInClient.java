package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/**
 * Stand-in for legacy Google Sign-In's GoogleSignInClient (not the real library). The sign-in
 * intent opens the stand-in sign-in screen ({@link StandIn}); it takes {@link StandIn#nextOutcome}
 * and carries the answer for {@link StandIn#GOOGLE_USER}, which the screen returns to
 * onActivityResult and {@link GoogleSignIn#getSignedInAccountFromIntent} reads.
 */
public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<Void> signOut() {
        return StandIn.later(null, null);
    }

    public Intent getSignInIntent() {
        Intent intent = StandIn.screen(activity, StandIn.take()).putExtra(GoogleSignIn.EXTRA_ID, StandIn.GOOGLE_USER);
        if (options.email) intent.putExtra(GoogleSignIn.EXTRA_EMAIL, StandIn.GOOGLE_USER + "@example.com");
        if (options.idTokenClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, StandIn.token("idtoken", StandIn.GOOGLE_USER));
        }
        return intent;
    }
}
