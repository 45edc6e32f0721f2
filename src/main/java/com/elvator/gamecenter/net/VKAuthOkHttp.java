/*
 * Exchanges an OAuth authorization code for a token at the VK ID endpoint by posting a form with
 * grant_type authorization_code. The form carries the client id, code, PKCE code verifier, device
 * id and redirect URI. The call is asynchronous: requestVKToken returns at once, and the result
 * reaches TokenCallback later on an OkHttp worker thread rather than the caller's thread.
 */
package com.elvator.gamecenter.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VKAuthOkHttp {

    public interface TokenCallback {

        void onSuccess(String token);

        void onError(Exception e);
    }

    public static void requestVKToken(String clientId, String code, String codeVerifier, String deviceId, String redirectUri, TokenCallback callback) {
        // A new OkHttpClient, with its own connection pool and threads, is created for every token
        // request.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("client_id", clientId)
                .add("grant_type", "authorization_code")
                .add("code_verifier", codeVerifier)
                .add("device_id", deviceId)
                .add("code", code)
                .add("redirect_uri", redirectUri)
                .build();

        Request request = new Request.Builder()
                .url("https://id.vk.com/oauth2/auth")
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses become errors, and their body is closed unread.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(new IOException("Unexpected code " + response));
                } else {
                    try {
                        // string() reads the whole body and closes it, so onSuccess receives the
                        // raw response text, not a parsed token. If onSuccess itself throws, the
                        // catch below also calls onError.
                        String responseText = response.body().string();
                        callback.onSuccess(responseText);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
