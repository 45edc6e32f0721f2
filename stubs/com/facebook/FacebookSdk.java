package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (not the real library): it keeps the application id;
 * the SDK counts as initialized once one is set. Auto-init, automatic app events and debug logging
 * change nothing here.
 */
public final class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    static String getApplicationId() {
        return applicationId;
    }

    public static void setAutoInitEnabled(boolean flag) {
    }

    public static void fullyInitialize() {
        initialized = applicationId != null;
    }

    public static void sdkInitialize(Context context) {
        fullyInitialize();
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
