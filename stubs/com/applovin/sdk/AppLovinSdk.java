package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin, not the real library), written from what
 * com.star.union.ad.AdControl calls. initialize and every ad load and show call back on the main
 * looper, never inside the call. Loads succeed, except for the test knob {@link #failNextLoadOf}: set
 * it to an ad unit id and the next load of that unit fails ("No fill"), once. The mediation debugger
 * is a toast with the SDK's state.
 */
public final class AppLovinSdk {
    /** Test knob: the ad unit id whose next load fails; that load clears it. */
    public static String failNextLoadOf;

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private Context context;
    private AppLovinSdkInitializationConfiguration initConfig;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The application context that the SDK was last reached with; ad views are built on it. */
    public static synchronized Context applicationContext() {
        return instance == null ? null : instance.context;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        initConfig = config;
        // consent applies in the EEA, the UK and Switzerland, taken here from the device's locale
        List<String> consentRegion = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE",
                "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
                "LI", "NO", "GB", "CH");
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(consentRegion.contains(Locale.getDefault().getCountry())
                ? AppLovinSdkConfiguration.ConsentDialogState.APPLIES : AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        String state = "MAX Mediation Debugger\nSDK key: " + (initConfig == null ? "-" : initConfig.sdkKey)
                + "\nmediation provider: " + (initConfig == null ? "-" : initConfig.mediationProvider)
                + "\ninitialized: " + initialized + "\nuser consent: " + AppLovinPrivacySettings.hasUserConsent;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, state, Toast.LENGTH_LONG).show());
    }

    public void showCreativeDebugger() {
        if (settings.creativeDebuggerEnabled) Log.i("AppLovinSdk", "creative debugger shown");
    }
}
