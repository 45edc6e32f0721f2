/*
 * Launches PublicWebActivity with url and params extras and checks what its WebView loads, its
 * mixed-content setting and what the "android" script bridge returns from getPublicParams. Pages
 * outside the SDK's server get an empty JSON object whatever params they were given, while the SDK
 * server's page opened without params gets the SDK's own, which include device_id.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.ClientConfigUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicWebActivityTest {

    @Test
    public void loadsTheUrlExtraAndTheBackViewCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebActivity.class)
                .putExtra("url", "example.org/notice").putExtra("params", "{}");
        PublicWebActivity activity = Robolectric.buildActivity(PublicWebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.star_webView);
        assertEquals("https://example.org/notice", shadowOf(webView).getLastLoadedUrl());
        // A click on the back view finishes the activity.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The page at that url, opened as the SDK opens it after its server's config is read. */
    private static PublicWebActivity open(String url, String params) {
        // Reads the client config first so the activity can tell the SDK server's pages from
        // others; params is left out of the intent when null.
        ClientConfigUtils.INSTANCE.initConfig(RuntimeEnvironment.getApplication(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(PublicWebActivity.class, params == null ? intent : intent.putExtra("params", params)).setup().get();
    }

    /** What the page's script gets from the bridge's getPublicParams. */
    private static String publicParams(PublicWebActivity activity) {
        WebView webView = activity.findViewById(R.id.star_webView);
        // Calls the registered bridge object directly, as the page's script would.
        return ((PublicWebActivity.AndroidToJs) shadowOf(webView).getJavascriptInterface("android")).getPublicParams();
    }

    @Test
    public void onlyTheSdkServersPagesGetTheAccountAndSignKey() {
        // The params passed in the intent are not handed to an outside page; it gets "{}".
        assertEquals("{}", publicParams(open("https://example.org/notice", "{\"from\":\"game\"}")));
    }

    @Test
    public void aSecurePageLoadsNoPlainHttpContent() {
        WebView webView = open("https://example.org/notice", "{}").findViewById(R.id.star_webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void theSdkServersPageWithoutParamsGetsTheSdksOwn() throws Exception {
        // A page on the local backend, opened with no params extra.
        PublicWebActivity own = open("http://127.0.0.1:18480/web/sdk_webview_marketing_url", null);
        assertTrue(new JSONObject(publicParams(own)).has("device_id"));
    }
}
