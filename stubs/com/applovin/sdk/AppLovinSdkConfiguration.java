package com.applovin.sdk;

/** Stand-in for AppLovin MAX's SDK configuration (not the real library): what initialize answers. */
public final class AppLovinSdkConfiguration {
    public enum ConsentDialogState { APPLIES, DOES_NOT_APPLY }

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
