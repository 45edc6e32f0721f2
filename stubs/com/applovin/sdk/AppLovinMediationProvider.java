package com.applovin.sdk;

/** Stand-in for AppLovin MAX's mediation provider names (not the real library). */
public final class AppLovinMediationProvider {
    public static final String MAX = "max";
}
