package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elvator.gamecenter.sdk.R;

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
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
