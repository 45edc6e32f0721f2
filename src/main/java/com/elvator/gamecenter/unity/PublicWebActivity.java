package com.elvator.gamecenter.unity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvator.gamecenter.net.NetWorkUtil;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.Config;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.utils.WBClient;

import org.json.JSONObject;

public class PublicWebActivity extends AppCompatActivity {
    public volatile String url;
    public WebView webView;
    public String params;
    public TextView txtTitle;
    public View viewTop;
    private RelativeLayout layoutTitle;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The status bar is coloured only below API level 35; on 35 and above the window keeps its
        // default bar.
        if (Build.VERSION.SDK_INT < 35) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_f8f8f8));
        }
        // The screen stays awake while this activity is in the foreground.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.star_webView);
        txtTitle = findViewById(R.id.tv_title);
        viewTop = findViewById(R.id.view_top);
        layoutTitle = findViewById(R.id.layout_title);
        String url_ = getIntent().getStringExtra("url");
        // A null or empty extra leaves the activity open with nothing loaded, and the back-button
        // listener below is not attached on this path.
        if (TextUtils.isEmpty(url_)) {
            Logger.d("将要打开的网页链接为空！！！");
            return;
        }
        if (!url_.startsWith("http://") && !url_.startsWith("https://")) {
            url = "https://" + url_;
        } else {
            url = url_;
        }
        // The extra may be absent; getPublicParams then starts from an empty JSON object.
        params = getIntent().getStringExtra("params");
        initWebViewParams(webView, url);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every exception is caught and printed, so a failure partway leaves the WebView partly
     * configured and no page loaded.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWebViewParams(WebView wv_show, String urlstr) {
        try {
            wv_show.getSettings().setJavaScriptEnabled(true);
            wv_show.setBackgroundColor(Color.WHITE);
            wv_show.setVerticalScrollBarEnabled(false);
            wv_show.setHorizontalScrollBarEnabled(false);
            wv_show.getSettings().setAllowFileAccess(true);
            // No cache is used for loads and the existing cache is cleared, so each load goes to
            // the network.
            wv_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_show.clearCache(true);
            wv_show.getSettings().setDomStorageEnabled(true);
            // Script on the page reaches the methods of AndroidToJs as window.android.
            wv_show.addJavascriptInterface(new AndroidToJs(), "android");
            wv_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // An https page will not load http subresources.
            wv_show.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            wv_show.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    PublicWebActivity.this.url = url; // getPublicParams checks the host of the page now shown
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
            wv_show.setWebChromeClient(new WBClient(this));
            WebSettings settings = wv_show.getSettings();

            //在userAgent中注入参数：/elvator-android
            String userAgent = settings.getUserAgentString();
            // The suffix is appended to the WebView's default user agent, so the default string
            // stays intact ahead of "/elvator-android".
            userAgent += "/elvator-android";
            settings.setUserAgentString(userAgent);

            Logger.d("将要打开的url：" + urlstr);
            wv_show.loadUrl(urlstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, which is why
     * every method that touches views posts its work with runOnUiThread.
     */
    public class AndroidToJs {

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public String getPublicParams() {
            // Scheme, port and path are ignored and the host comparison is case-insensitive. A
            // page on the same host as NetWorkUtil.SERVER_URL passes even if one host is written
            // in upper case.
            String host = Uri.parse(url).getHost();
            if (host == null || !host.equalsIgnoreCase(Uri.parse(NetWorkUtil.SERVER_URL).getHost())) {
                return "{}"; // only the SDK's own server's pages get the account and the sign key
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // params must be JSON object text. If parsing fails, the empty object from the
                // line above is returned as "{}". Keys in params with the same names as those put
                // below are overwritten.
                jsonObject = new JSONObject(params == null ? "{}" : params);
                // The account id is turned into a string by concatenation, so a null value becomes
                // "null".
                jsonObject.put("account_id", Config.getInstance().getAccountId() + "");
                jsonObject.put("device_id", DeviceUtils.getDeviceId(PublicWebActivity.this));
                jsonObject.put("sign_key", MConstant.INSTANCE.getSIGN_KEY());
                jsonObject.put("role_id", Config.getInstance().getRole_id());
                jsonObject.put("server_id", Config.getInstance().getServer_id());
                jsonObject.put("extra_info", "这是扩展字段");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("调用了设置标题的方法");
                    txtTitle.setText(title);
                }
            });
        }

        @JavascriptInterface
        public void setTitleColor(final String color) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An
                        // invalid value throws before any view changes, and the catch swallows it.
                        txtTitle.setTextColor(Color.parseColor(color));
                        imgBack.setColorFilter(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitleBgColor(final String color) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        viewTop.setBackgroundColor(Color.parseColor(color));
                        layoutTitle.setBackgroundColor(Color.parseColor(color));
                        // Uses the same API-level cut-off as onCreate, so the bar colour follows
                        // the title background only below level 35.
                        if (Build.VERSION.SDK_INT < 35) {
                            Window window = PublicWebActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.parseColor(color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
