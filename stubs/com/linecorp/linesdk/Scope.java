package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's Scope (not the real library): a permission that a login asks for. */
public final class Scope {
    public static final Scope PROFILE = new Scope();
    public static final Scope OPENID_CONNECT = new Scope();

    private Scope() {
    }
}
