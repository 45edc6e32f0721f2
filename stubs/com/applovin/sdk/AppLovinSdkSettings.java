package com.applovin.sdk;

/** Stand-in for AppLovin MAX's SDK settings (not the real library): the creative debugger switch. */
public final class AppLovinSdkSettings {
    boolean creativeDebuggerEnabled;

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }
}
