package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineProfile (not the real library): the user who logged in. */
public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
