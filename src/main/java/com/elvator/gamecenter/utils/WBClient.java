/*
 * Passes each title the WebView reports to setTitle on the Activity given at construction, and
 * holds that Activity for as long as the client lives.
 */
package com.elvator.gamecenter.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的 WebChromeClient：页面标题同步为 Activity 的标题
 */
public class WBClient extends WebChromeClient {
    private final Activity activity;

    public WBClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
