package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * Stand-in for Google Identity Services' AuthorizationResult (not the real library): either the
 * granted tokens or the consent screen (a PendingIntent) that the user must pass first.
 */
public final class AuthorizationResult {
    private final String accessToken;
    private final String serverAuthCode;
    private final PendingIntent pendingIntent;

    AuthorizationResult(String accessToken, String serverAuthCode, PendingIntent pendingIntent) {
        this.accessToken = accessToken;
        this.serverAuthCode = serverAuthCode;
        this.pendingIntent = pendingIntent;
    }

    public boolean hasResolution() {
        return pendingIntent != null;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
