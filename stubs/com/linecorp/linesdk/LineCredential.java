package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineCredential (not the real library): the access token of a login. */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
