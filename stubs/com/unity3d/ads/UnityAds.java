package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.metadata.MetaData;

/**
 * Stand-in for Unity Ads' UnityAds (not the real library): initialize accepts a numeric game id and
 * reports on the main looper, never inside the call; it logs the test mode and the privacy consent
 * committed through {@link MetaData}.
 */
public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        boolean valid = gameId != null && gameId.matches("\\d+");
        Log.i("UnityAds", "initialize game " + gameId + " testMode=" + testMode
                + " privacy.consent=" + MetaData.committed(context, "privacy.consent"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (valid) {
                listener.onInitializationComplete();
            } else {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                        "Unity Ads SDK failed to initialize due to invalid game id: " + gameId);
            }
        });
    }
}
