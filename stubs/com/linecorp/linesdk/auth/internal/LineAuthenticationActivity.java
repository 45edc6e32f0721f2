package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.linecorp.linesdk.LineApiResponseCode;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the LINE SDK's login screen (not the real library). It plays the one LINE user of
 * this stand-in ({@link #USER_ID}): it approves at once and finishes with a result intent that
 * carries a new access token, the user id (scope PROFILE) and an unsigned OpenID token (scope
 * OPENID_CONNECT, with the request's nonce). Needs a manifest entry.
 * <p>
 * Test knob: {@link #nextResponse} says how the next login ends: SUCCESS (the default), CANCEL or an
 * error code (NETWORK_ERROR, SERVER_ERROR, ...). It goes back to SUCCESS once a login has used it.
 * <p>
 * Robolectric starts no activity: a test takes shadowOf(host).getNextStartedActivityForResult(),
 * builds this screen from its intent (Robolectric.buildActivity(..., intent).create()) and hands
 * shadowOf(screen).getResultCode() and getResultIntent() to the host's onActivityResult with that
 * request code.
 */
public class LineAuthenticationActivity extends Activity {
    public static final String USER_ID = "U5e1d0c7b6a594837261504f3e2d1c0b9";
    public static volatile LineApiResponseCode nextResponse = LineApiResponseCode.SUCCESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LineApiResponseCode code = nextResponse;
        nextResponse = LineApiResponseCode.SUCCESS;
        Intent request = getIntent();
        Intent result = new Intent().putExtra("response_code", code.name());
        if (code == LineApiResponseCode.SUCCESS) {
            result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
            if (request.getBooleanExtra("profile", false)) {
                result.putExtra("user_id", USER_ID);
            }
            if (request.getBooleanExtra("openid", false)) {
                long now = System.currentTimeMillis() / 1000;
                String claims = "{\"iss\":\"https://access.line.me\",\"sub\":\"" + USER_ID + "\",\"aud\":\""
                        + request.getStringExtra("channel_id") + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600)
                        + ",\"nonce\":\"" + request.getStringExtra("nonce") + "\"}";
                result.putExtra("id_token", base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".");
            }
        } else if (code != LineApiResponseCode.CANCEL) {
            result.putExtra("error", "stand-in LINE login ended with " + code);
        }
        setResult(code == LineApiResponseCode.SUCCESS ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
