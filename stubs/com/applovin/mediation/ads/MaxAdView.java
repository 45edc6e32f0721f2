package com.applovin.mediation.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin MAX's banner view (not the real library): a real FrameLayout on the SDK's
 * application context. A load puts a plain creative view into it and reports loaded and displayed on the
 * main looper (or a failed load, see AppLovinSdk.failNextLoadOf); the stand-in never refreshes a banner.
 */
public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private volatile MaxAdViewAdListener listener;
    private volatile boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(AppLovinSdk.applicationContext());
        ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
    }

    /** Accepted and ignored: the stand-in has no server-side parameters. */
    public void setExtraParameter(String key, String value) {
    }

    /** Nothing to stop: the stand-in never refreshes. */
    public void stopAutoRefresh() {
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fail = FullscreenAd.failsNow(ad.getAdUnitId());
        main.post(() -> {
            MaxAdViewAdListener l = listener;
            if (destroyed) return;
            if (fail) {
                if (l != null) l.onAdLoadFailed(ad.getAdUnitId(), new MaxError(204, "No fill"));
                return;
            }
            TextView creative = new TextView(getContext());
            creative.setText("Ad · " + ad.getAdUnitId());
            creative.setGravity(Gravity.CENTER);
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xFF3A6EA5);
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (l != null) {
                l.onAdLoaded(ad);
                l.onAdDisplayed(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
