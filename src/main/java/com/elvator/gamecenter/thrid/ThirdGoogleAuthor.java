/*
 * Runs a one-shot Google authorization for the email, profile and openid scopes with offline
 * access for the client id taken from application meta-data, and reports to a single listener.
 * authorize either gets a result at once or launches the consent screen with request code 1001, in
 * which case the host Activity must forward its onActivityResult here. A success delivers the
 * access token; a failure delivers 919009, or 12501 when the consent screen returns anything but
 * RESULT_OK. Both result paths then sign out of the Google sign-in client.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.ArrayList;
import java.util.List;

// google登陆
public class ThirdGoogleAuthor {
    private static final String TAG = "ThirdGoogleAuthor";
    /**
     * Request code for the consent screen; onActivityResult ignores every other code.
     */
    private static final int RC_GOOGLE_AUTH = 1001;

    private static ThirdGoogleAuthor instance;
    private Activity mActivity;
    /**
     * Only one listener is kept and setAuthResultListener replaces it; with none set, results are
     * only logged.
     */
    private OnAuthResultListener listener;

    public static synchronized ThirdGoogleAuthor getInstance() {
        if (instance == null) {
            instance = new ThirdGoogleAuthor();
        }
        return instance;
    }

    public void setAuthResultListener(OnAuthResultListener listener) {
        this.listener = listener;
    }

    /**
     * mActivity is saved because onActivityResult and handleAuthorizationResult need it later. A
     * missing client id is reported to the listener right away, before any request is made.
     */
    public void authorize(Activity activity) {
        mActivity = activity;
        String googleClientId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID");
        // Reports a failure to the listener when the client id is missing.
        if (TextUtils.isEmpty(googleClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
            if (listener != null) {
                listener.onFailure(919009, "com.elvator.sdk.google_APP_ID is missing");
            }
            return;
        }

        // 构建授权请求
        List<Scope> requestedScopes = new ArrayList<>();
        requestedScopes.add(new Scope("email")); // 邮箱
        requestedScopes.add(new Scope("profile")); // 基本信息
        requestedScopes.add(new Scope("openid"));
        // requestOfflineAccess asks for a server auth code for the client id in addition to the
        // access token.
        AuthorizationRequest authorizationRequest = AuthorizationRequest.builder()
                .setRequestedScopes(requestedScopes)
                .requestOfflineAccess(googleClientId)
                .build();

        // 发起授权请求
        Identity.getAuthorizationClient(mActivity)
                .authorize(authorizationRequest)
                .addOnSuccessListener(authorizationResult -> {
                    // A resolution means the user must consent first, so the result arrives later
                    // through onActivityResult; without one, the token is already in this result.
                    if (authorizationResult.hasResolution()) {
                        try {
                            // 启动弹窗 等待获取code
                            mActivity.startIntentSenderForResult(authorizationResult.getPendingIntent().getIntentSender(),
                                    RC_GOOGLE_AUTH, null, 0, 0, 0, null);
                        } catch (Exception e) {
                            // If the consent screen cannot be launched, the listener gets a failure.
                            Logger.e("Error starting authorization intent.");
                            if (listener != null) {
                                listener.onFailure(919009, e.getMessage());
                            }
                        }
                    } else {
                        // 处理成功的授权结果
                        handleAuthorizationResult(authorizationResult);
                    }
                })
                .addOnFailureListener(e -> {
                    Logger.e("Failed to authorize:" + e.getMessage());
                    if (listener != null) {
                        listener.onFailure(919009, e.getMessage());
                    }
                });
    }

    // 拿到回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode other than RESULT_OK, including a cancelled screen, is reported as 12501,
        // and a result that cannot be read from the intent is reported as 919009.
        if (requestCode == RC_GOOGLE_AUTH) {
            // 处理弹窗的结果
            if (resultCode == Activity.RESULT_OK) {
                try {
                    AuthorizationResult authorizationResult = Identity.getAuthorizationClient(mActivity).getAuthorizationResultFromIntent(data);
                    handleAuthorizationResult(authorizationResult);
                } catch (Exception e) {
                    Logger.e("Failed to get authorization result from intent.");
                    if (listener != null) {
                        listener.onFailure(919009, e.getMessage());
                    }
                }
            } else {
                Logger.d("Authorization was canceled by the user.");
                if (listener != null) {
                    listener.onFailure(12501, "Authorization was canceled by the user.");
                }
            }
            // 登出
            Identity.getSignInClient(mActivity).signOut();
        }
    }

    /**
     * Passes only the access token to the listener, whatever getAccessToken returns, including
     * null. The server auth code is read just to log whether it exists.
     */
    private void handleAuthorizationResult(AuthorizationResult authorizationResult) {
        // 授权成功
        Logger.d("Authorization successful!");
        String accessToken = authorizationResult.getAccessToken();
        String authCode = authorizationResult.getServerAuthCode();
        Logger.d("Access Token present: " + (accessToken != null));
        Logger.d("Auth Code present: " + (authCode != null));

        if (listener != null) {
            listener.onSuccess(accessToken);
        }

        // 登出
        Identity.getSignInClient(mActivity).signOut();
    }

    /**
     * Callback for authorize: onSuccess receives the access token, and onFailure receives an error
     * code (919009 or 12501 in this class) and a message.
     */
    public interface OnAuthResultListener {
        void onSuccess(String token);

        void onFailure(int errorCode, String errorMsg);
    }

}
