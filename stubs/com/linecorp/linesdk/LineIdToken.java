package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineIdToken (not the real library): the OpenID token of a login. */
public class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}
