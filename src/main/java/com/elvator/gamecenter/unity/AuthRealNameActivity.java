/*
 * Hosts the real-name web page. JavaScript and DOM storage are on, and a plain WebViewClient keeps
 * navigation inside this WebView. A bridge object lets the page close the activity.
 */
package com.elvator.gamecenter.unity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.sdk.R;

import java.util.ArrayList;

/**
 * 实名认证页：加载 auth_real_name_url；页面调用 android.close() 或用户返回时关闭，并通知所有监听 realNameFinish
 */
public class AuthRealNameActivity extends AppCompatActivity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_real_name);
        WebView webView = findViewById(R.id.star_webView_auth_real_name);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposed to page scripts as window.android. Only the @JavascriptInterface method close
        // can be called from JavaScript.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                finish();
            }
        }, "android");
        webView.loadUrl(getIntent().getStringExtra("auth_real_name_url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy, so the page's close, a back press and finish from elsewhere all
        // notify. Looping over a copy means a listener that unregisters itself cannot disturb the
        // loop.
        for (IElvaTorListener listener : new ArrayList<>(GameCenterSDK.getInstance().getElvaTorListeners())) {
            listener.realNameFinish();
        }
    }
}
