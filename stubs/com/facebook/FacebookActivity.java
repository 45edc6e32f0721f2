package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Facebook SDK's login and share screen (not the real library). It plays the one
 * Facebook user of this stand-in ({@link GraphRequest#USER_ID}): it approves at once and finishes
 * with a result intent that comes back to the host's onActivityResult, which hands it to
 * {@link CallbackManager#onActivityResult}. A login gets a new access token (60 days, with the
 * permissions asked) and an unsigned OpenID token; a share gets a post id. Needs a manifest entry.
 * <p>
 * Test knob: {@link #nextOutcome} says how the next login or share ends: SUCCESS (the default),
 * CANCEL (the user backs out) or FAILURE (the dialog fails). It goes back to SUCCESS once a dialog
 * has used it.
 * <p>
 * Robolectric starts no activity: a test takes shadowOf(host).getNextStartedActivityForResult(),
 * builds this screen from its intent (Robolectric.buildActivity(..., intent).create()) and hands
 * shadowOf(screen).getResultCode() and getResultIntent() to the host's onActivityResult with that
 * request code.
 */
public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public enum Outcome { SUCCESS, CANCEL, FAILURE }

    public static volatile Outcome nextOutcome = Outcome.SUCCESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Outcome outcome = nextOutcome;
        nextOutcome = Outcome.SUCCESS;
        Intent request = getIntent();
        if (outcome == Outcome.CANCEL) {
            setResult(RESULT_CANCELED);
        } else if (outcome == Outcome.FAILURE) {
            setResult(RESULT_OK, new Intent().putExtra("error", "stand-in Facebook dialog failed"));
        } else if (request.hasExtra("share")) {
            Log.i("FacebookShare", GraphRequest.USER_ID + " posts " + request.getStringExtra("share"));
            String postId = GraphRequest.USER_ID + "_" + System.currentTimeMillis();
            setResult(RESULT_OK, new Intent().putExtra("post_id", postId));
        } else {
            long now = System.currentTimeMillis();
            long expires = now + 60L * 24 * 3600 * 1000;
            String claims = "{\"iss\":\"https://www.facebook.com\",\"aud\":\"" + FacebookSdk.getApplicationId()
                    + "\",\"sub\":\"" + GraphRequest.USER_ID + "\",\"iat\":" + now / 1000
                    + ",\"exp\":" + (now / 1000 + 3600) + "}";
            String token = GraphRequest.issue(request.getStringArrayListExtra("permissions"), expires);
            setResult(RESULT_OK, new Intent()
                    .putExtra("access_token", token)
                    .putExtra("user_id", GraphRequest.USER_ID)
                    .putExtra("expires", expires)
                    .putExtra("id_token", base64("{\"alg\":\"none\"}") + "." + base64(claims) + "."));
        }
        finish();
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
