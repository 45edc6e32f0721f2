package com.applovin.sdk;

/** Stand-in for AppLovin MAX's privacy settings (not the real library): the user's consent, shown by the debugger. */
public final class AppLovinPrivacySettings {
    static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }
}
