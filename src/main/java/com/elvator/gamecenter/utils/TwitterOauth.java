/*
 * Runs an OAuth 2.0 authorization-code flow against the Twitter authorize endpoint with a plain
 * code challenge, and reports the returned code to a listener. startOauth must run first: it
 * stores the activity, listener, redirect URI, code challenge and state on the shared singleton,
 * then opens the authorize URL. The caller later passes the redirect Intent to getAuthResult. That
 * method checks the redirect prefix and state against the stored values and drops a repeated
 * callback. It then reports a JSON result or a failure and reopens the account screen that matches
 * the stored activity.
 */
package com.elvator.gamecenter.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.page.SwitchAccountActivity;

import java.security.SecureRandom;

public class TwitterOauth {
    /**
     * Created lazily under the class lock in getInstance, so every flow shares one set of fields,
     * and a second startOauth replaces the state and challenge of the first.
     */
    private static TwitterOauth instance;
    private TwitterOAuthListener oauthListener;
    private final String charsetStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private String clientId;
    private String redirectUri;
    private String codeChallenge;
    private String state;
    private final String twitterPackageName = "com.twitter.android";
    private final String browserPackageName = "com.android.browser";
    private Activity activity;

    public interface TwitterOAuthListener{
        void onSuccess(String data);
        void onFail(Integer errCode, String errMsg);
    }

    public static synchronized TwitterOauth getInstance() {
        if (null == instance) {
            instance = new TwitterOauth();
        }
        return instance;
    }

    public void startOauth(Activity activity, TwitterOAuthListener oauthListener) {
        this.activity = activity;
        try {
            this.oauthListener = oauthListener;
            clientId = StarResUtil.getString(activity, "string", "star_twitter_client_id");
            if (TextUtils.isEmpty(clientId)) {
                Logger.d("请先配置twitter_client_id");
                // Returns before redirectUri, codeChallenge and state are set, so a later callback
                // sees the values from an earlier run, or null on the first run.
                oauthListener.onFail(-97, "请先配置twitter_client_id");
                return;
            }

            redirectUri = StarResUtil.getString(activity, "string", "star_twitter_redirect_uri");
            if(TextUtils.isEmpty(redirectUri)) {
                redirectUri = activity.getPackageName() +".star.twitter://";
            }
            codeChallenge = generateRandomString(10);
            state = generateRandomString(32);
            Logger.d("启动Twitter--clientId：" + clientId + "\nredirectUri:" + redirectUri + "\ncodeChallenge:" + codeChallenge);
            String authUrl = "https://twitter.com/i/oauth2/authorize?response_type=code" +
                    "&client_id=" + clientId + "&redirect_uri=" + redirectUri + "&scope=tweet.read%20users.read%20offline.access" +
                    "&state=" + state + "&code_challenge=" + codeChallenge + "&code_challenge_method=plain";
            Logger.d("启动Twitter授权地址：" + authUrl);
            // getLaunchIntentForPackage only tells whether the package is installed with a
            // launcher entry; resolveActivity then checks that this package can actually view the
            // URL before it is targeted.
            if(activity.getPackageManager().getLaunchIntentForPackage(browserPackageName) != null) {
                Logger.d("通过系统浏览器启动Twitter授权");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                intent.setPackage(browserPackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    ContextCompat.startActivity(activity, intent, null);
                    return;
                }
                Logger.d("通过系统浏览器启动Twitter授权-无法启动");
            }
            if (activity.getPackageManager().getLaunchIntentForPackage(twitterPackageName) != null) {
                Logger.d("通过X启动Twitter授权");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                intent.setPackage(twitterPackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    ContextCompat.startActivity(activity, intent, null);
                    return;
                }
                Logger.d("通过X启动Twitter授权-无法启动");
            }
            Logger.d("通过系统启动Twitter授权");
            // Last resort with no target package: if no app handles the URL, startActivity throws
            // and the catch below reports -98.
            ContextCompat.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)), null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("启动Twitter授权异常：" + e);
            oauthListener.onFail(-98, e.getMessage());
        }
    }

    /**
     * Each character is drawn with SecureRandom from the 62 letters and digits, so a 10-character
     * challenge has 62^10 possible values.
     */
    private String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(charsetStr.charAt(random.nextInt(charsetStr.length())));
        }
        return sb.toString();
    }

    /**
     * Starts as "-1", which generateRandomString can never produce because its charset has no '-',
     * so the first callback is never seen as a repeat.
     */
    private String lastCodeChallenge = "-1";

    public void getAuthResult(Intent data) {
        Logger.d("Twitter 执行getAuthResult");
        if (data != null && data.getData() != null && oauthListener != null) {
            try {
                // 不记录查询参数，避免授权码写入日志
                Logger.d("Twitter getAuthResult: " + data.getData().buildUpon().clearQuery().build());
                // If redirectUri was never set, startsWith throws and the catch below only logs
                // it, with no listener call.
                if (data.getData().toString().startsWith(redirectUri)) {
                    String returnedState = data.getData().getQueryParameter("state");
                    // Stops without notifying the listener, so a redirect that does not carry this
                    // run's state is silently ignored.
                    if (state == null || !state.equals(returnedState)) {
                        Logger.d("Twitter-OAuth-state不匹配");
                        return;
                    }
                    String authCode = data.getData().getQueryParameter("code");
                    Logger.d("Twitter-OAuth--授权成功-authCode:" + (authCode != null ? "***" : null) + "\ncodeChallenge:" + codeChallenge);
                    // The "" + prefix turns a null challenge into "null", so the comparison never
                    // throws; after one handled callback, later redirects for the same startOauth
                    // are dropped until a new challenge is generated.
                    boolean isRepeated = ("" + lastCodeChallenge).equals("" + codeChallenge);
                    if (isRepeated) {
                        Logger.d("Twitter-OAuth-重复回调");
                        return;
                    }
                    // Recorded before the code is checked, so a cancelled redirect also blocks any
                    // further callback for this run.
                    lastCodeChallenge = codeChallenge;
                    if (authCode != null) {
                        String result = "{\"auth_code\":\"" + authCode + "\",\"code_challenge\":\"" + codeChallenge + "\",\"redirect_uri\":\"" + redirectUri + "\"}";
                        oauthListener.onSuccess(result);
                    }else{
                        // A matching redirect without a code parameter is treated as the user
                        // cancelling.
                        oauthListener.onFail(-99, "用户点击取消授权");
                    }
                    // Runs after both success and failure; if the stored activity is neither
                    // account screen, nothing is opened.
                    jumpAuthActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("Twitter getAuthResult 异常：" + e.getMessage());
            }
        }
    }

    /**
     * 跳转页面
     */
    private void jumpAuthActivity() {
        Logger.d("Twitter-授权-jumpAuthActivity-跳转到账号界面--" + activity);
        if (activity == null) {
            return;
        }
        if (isSpecifiedActivity(activity, AccountActivity.class)) {
            Logger.d("Twitter-授权--跳转到账号界面");
            AccountActivity.Companion.startV2(activity);
        } else if (isSpecifiedActivity(activity, SwitchAccountActivity.class)) {
            Logger.d("Twitter-授权--跳转到切换账号界面");
            SwitchAccountActivity.Companion.startV2(activity);
        }
    }

    /**
     * 按类名判断Activity是否为指定类型
     */
    private boolean isSpecifiedActivity(Activity context, Class cls) {
        // Compares only simple names, so a class with the same simple name in another package also
        // matches, while a subclass with a different name does not.
        return context.getClass().getSimpleName().equals(cls.getSimpleName());
    }

}
