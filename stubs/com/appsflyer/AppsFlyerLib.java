package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (not the real library; the served versions lack ad revenue).
 * Events and ad revenue go to the log (tag "AppsFlyer") instead of the network. An event's listener
 * hears on the main looper: success once start has run with a dev key, else error 41 "No dev key".
 * start counts the launches on the device and hands the conversion listener the organic install
 * data of this launch. The AppsFlyer id is a random id kept on the device.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final String TAG = "AppsFlyer";

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String host = "appsflyer.com";
    private boolean debugLog;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setHost(String hostPrefix, String hostName) {
        host = hostPrefix == null || hostPrefix.isEmpty() ? hostName : hostPrefix + "." + hostName;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start: no dev key, call init first");
            return;
        }
        started = true;
        SharedPreferences prefs = prefs(context);
        int launches = prefs.getInt("launch_count", 0) + 1;
        if (launches == 1) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
        prefs.edit().putInt("launch_count", launches).apply();
        Log.i(TAG, "start: launch " + launches + " of " + getAppsFlyerUID(context) + " reported to " + host);
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", launches == 1);
            data.put("install_time", prefs.getLong("install_time", 0));
            AppsFlyerConversionListener listener = conversionListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        logEvent(context, eventName, eventValues);
        boolean sent = started;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sent) {
                listener.onSuccess();
            } else {
                listener.onError(41, "No dev key");
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, (started ? "event " : "event (not started, dropped) ") + eventName
                + (debugLog ? " " + eventValues : ""));
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i(TAG, "ad revenue " + adRevenueData + " " + additionalParameters);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "uninstall token of " + getAppsFlyerUID(context) + " reported to " + host);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() >>> 1);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public String getSdkVersion() {
        return "6.15.0 (stand-in)";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }
}
