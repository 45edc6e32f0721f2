package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Part of the AppLovin MAX stand-in (not the real library): the load and show cycle of a full-screen ad
 * (interstitial, rewarded). A load is served by the stand-in itself and reported on the main looper; a
 * show reports displayed, then (rewarded) the reward of 1, then hidden, and uses the ad up.
 */
abstract class FullscreenAd {
    final MaxAd ad;
    volatile MaxAdListener listener;
    private volatile boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new MaxAd(adUnitId, format);
    }

    /** Consumes the test knob {@link AppLovinSdk#failNextLoadOf} when it names this ad unit. */
    static boolean failsNow(String adUnitId) {
        synchronized (AppLovinSdk.class) {
            boolean fail = adUnitId.equals(AppLovinSdk.failNextLoadOf);
            if (fail) AppLovinSdk.failNextLoadOf = null;
            return fail;
        }
    }

    public void loadAd() {
        boolean fail = failsNow(ad.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !fail;
            MaxAdListener l = listener;
            if (l == null) return;
            if (fail) l.onAdLoadFailed(ad.getAdUnitId(), new MaxError(204, "No fill"));
            else l.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdListener l = listener;
            if (!ready || activity.isFinishing()) {
                if (l != null) l.onAdDisplayFailed(ad, new MaxError(-23, "Ad not ready"));
                return;
            }
            ready = false;
            if (l == null) return;
            l.onAdDisplayed(ad);
            if (l instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) l).onUserRewarded(ad, new MaxReward(1, "reward"));
            l.onAdHidden(ad);
        });
    }
}
