package com.elvator.sdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's web module (not the real module): the web page screen. An http(s) address
 * is loaded as it is; an activity given as JSON gets a small answer form. The page submits through
 * its script bridge, window.StarWeb.submit(answers); the receipt is the jump's JSON (or its url),
 * without the keys, plus game_id, language, answers and submit_time. Needs a manifest entry.
 */
public class StarWebActivity extends Activity {
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getIntent().getStringExtra("info");
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(this, "StarWeb");
        setContentView(web);
        if (info.startsWith("http")) {
            web.loadUrl(info);
        } else {
            String title = TextUtils.htmlEncode(jump().optString("activity_uuid", info));
            web.loadDataWithBaseURL(null, "<html lang=\"" + StarSdkApi.getSdkApi().language + "\"><body><h3>"
                    + title + "</h3><textarea id=\"a\"></textarea><button onclick=\"StarWeb.submit(JSON.stringify("
                    + "{answer:document.getElementById('a').value}))\">Submit</button></body></html>",
                    "text/html", "utf-8", null);
        }
    }

    @JavascriptInterface
    public void submit(String answers) {
        JSONObject receipt = jump();
        receipt.remove("key");
        receipt.remove("public_key");
        try {
            if (!receipt.has("game_id")) {
                receipt.put("game_id", String.valueOf(StarSdkApi.getSdkApi().gameId));
            }
            if (!receipt.has("language")) {
                receipt.put("language", StarSdkApi.getSdkApi().language);
            }
            receipt.put("answers", answers.startsWith("{") ? new JSONObject(answers) : answers);
            receipt.put("submit_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        StarSdkApi.getSdkApi().submitted(receipt.toString());
        runOnUiThread(this::finish);
    }

    private JSONObject jump() {
        try {
            return info.startsWith("{") ? new JSONObject(info) : new JSONObject().put("url", info);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
