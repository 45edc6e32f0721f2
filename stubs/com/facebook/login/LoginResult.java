package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

/** Stand-in for the Facebook SDK's LoginResult (not the real library): the tokens of a login. */
public final class LoginResult {
    private final AccessToken accessToken;
    private final AuthenticationToken authenticationToken;

    LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }
}
