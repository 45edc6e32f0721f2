package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineAccessToken (not the real library). */
public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
