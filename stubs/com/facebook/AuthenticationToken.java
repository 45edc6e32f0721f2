package com.facebook;

/** Stand-in for the Facebook SDK's AuthenticationToken (not the real library): the OpenID token of a login. */
public final class AuthenticationToken {
    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
