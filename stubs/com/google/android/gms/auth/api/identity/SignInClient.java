package com.google.android.gms.auth.api.identity;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/** Stand-in for Google Identity Services' SignInClient (not the real library): sign-out only; the stand-in keeps no session. */
public final class SignInClient {
    SignInClient() {
    }

    public Task<Void> signOut() {
        return StandIn.later(null, null);
    }
}
