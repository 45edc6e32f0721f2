/*
 * Starts Line login through reflection, so the app builds and runs without the Line SDK and only
 * logs when its classes are absent. login stores the request type and source, reads the channel id
 * from application meta-data, builds authentication parameters and launches Line's login activity
 * with REQUEST_CODE. The host activity must pass the result to onActivityResult, which reads the
 * result reflectively, keeps the access token and user id, and dispatches by the stored type to
 * GameCenterSDK or ThirdGPG, or notifies listeners of a cancel or failure. init must run first,
 * because mActivity supplies the context for building the login intent.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Line第三方登录（无需Line SDK依赖版本）
 * 使用反射机制避免对Line SDK的强依赖，当SDK不存在时功能不可用
 */
public class ThirdLine {
    /**
     * 登录回调请求码
     */
    public static final int REQUEST_CODE = 5000;

    /**
     * 登录回调结果状态码
     */
    private static final int SUCCESS = 0;
    /**
     * These are local codes that getResponseCodeValue derives from enum names. They never come
     * from the SDK as numbers, so only their being distinct matters to the switch in
     * onActivityResult.
     */
    private static final int CANCEL = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int SERVER_ERROR = 3;
    private static final int AUTHENTICATION_AGENT_ERROR = 4;
    private static final int INTERNAL_ERROR = 5;

    /**
     * Line SDK相关类名
     */
    private static final String LINE_LOGIN_API_CLASS = "com.linecorp.linesdk.auth.LineLoginApi";
    /**
     * Every name is resolved with Class.forName when it is needed. If one is not found, the
     * exception is caught in login or onActivityResult and is only logged.
     */
    private static final String LINE_AUTH_PARAMS_CLASS = "com.linecorp.linesdk.auth.LineAuthenticationParams";
    private static final String LINE_LOGIN_RESULT_CLASS = "com.linecorp.linesdk.auth.LineLoginResult";
    private static final String LINE_SCOPE_CLASS = "com.linecorp.linesdk.Scope";
    private static final String LINE_ID_TOKEN_CLASS = "com.linecorp.linesdk.LineIdToken";

    /**
     * 唯一单例
     */
    private static ThirdLine instance;

    /**
     * 请求来源
     */
    private int source;
    /**
     * 请求类型
     */
    private int type;
    /**
     * 请求的activity
     */
    private Activity mActivity;
    /**
     * 返回token
     */
    private String newToken;

    /**
     * Holds the user id from the most recent successful Line result, together with newToken. Type
     * 5 reuses both, and both are null until a login has succeeded.
     */
    private String enterUserId;

    /**
     * 获取单例对象
     */
    public static synchronized ThirdLine getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new ThirdLine();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity) {
        // The activity is kept for login(int) and for the application context used in
        // getLineLoginIntent. A missing SDK is only logged here and does not stop init.
        this.mActivity = activity;

        // 检查Line SDK是否可用
        if (!ElvaTorUtil.isPresent(LINE_LOGIN_RESULT_CLASS)) {
            Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
        }
    }

    /**
     * Line登录
     *
     * @param type 请求类型{3：切换账号，1：绑定账号，2：取消绑定}
     */
    public void login(int type) {
        // Uses the activity stored by init, with source defaulting to 0.
        login(mActivity, type, 0);
    }

    /**
     * Line登录
     *
     * @param activity
     * @param type     请求类型 {3：切换账号，1：绑定账号，2：取消绑定}
     */
    public void login(final Activity activity, int type, int source) {
        // Type and source are stored before any check, so a later callback reads the values of
        // this call even when the call returns early.
        this.source = source;
        try {
            this.type = type;

            // 检查Line SDK是否可用
            if (!ElvaTorUtil.isPresent(LINE_LOGIN_RESULT_CLASS)) {
                Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
                return;
            }

            // 类型5：开启PGS时使用GPG登录，否则切换账号
            if (type == 5) {
                if (GameCenterSDK.getInstance().isOpenPGS()) {
                    ThirdGPG.getInstance()
                            .setThirdParam(newToken, ThirdConstants.ThirdType.LINE.name,
                                    ThirdConstants.ThirdType.LINE.type, "");
                    ThirdGPG.getInstance().login(8, source);
                    return;
                } else {
                    GameCenterSDK.getInstance()
                            .switchAccount(newToken, "", "", enterUserId,
                                    ThirdConstants.ThirdType.LINE.type, "",
                                    "", source);
                    return;
                }
            }

            // A missing or empty channel id in the manifest meta-data stops here with a log, and
            // no listener is told.
            String channelId = ElvaTorUtil.readMetaDataFromApplication(activity,
                    "com.elvator.sdk.line_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                Logger.d("Line渠道参数缺失，功能不可用！！！");
                return;
            }

            // 使用反射启动Line登录
            Intent loginIntent = getLineLoginIntent(channelId);
            // The result arrives in the activity's own onActivityResult with code 5000, and the
            // activity has to forward it to this class.
            activity.startActivityForResult(loginIntent, REQUEST_CODE);

        } catch (Exception e) {
            // Any reflection failure, such as a missing method or a failed invoke, ends here as a
            // log line only; no listener is notified.
            Logger.d(e.toString());
        }
    }

    /**
     * 通过反射获取Line登录Intent
     *
     * @param channelId Line渠道ID
     * @return 登录Intent
     */
    private Intent getLineLoginIntent(String channelId) throws Exception {
        // Classes and methods are looked up again on every call; nothing is cached.
        Class<?> loginApiClass = Class.forName(LINE_LOGIN_API_CLASS);
        Class<?> authParamsClass = Class.forName(LINE_AUTH_PARAMS_CLASS);

        // 获取 LineAuthenticationParams.Builder
        Class<?> builderClass = Class.forName(LINE_AUTH_PARAMS_CLASS + "$Builder");
        // LineAuthenticationParams.Builder is taken by name, and it must have a public no-argument
        // constructor.
        Object builder = builderClass.getDeclaredConstructor().newInstance();

        // 设置scopes: Scope.PROFILE, Scope.OPENID_CONNECT
        Class<?> scopeClass = Class.forName(LINE_SCOPE_CLASS);
        // getField finds only public fields, and get(null) reads them as static constants of
        // Scope.
        Field profileField = scopeClass.getField("PROFILE");
        Field openIdField = scopeClass.getField("OPENID_CONNECT");

        Object profileScope = profileField.get(null);
        Object openIdScope = openIdField.get(null);

        // getMethod matches the declared parameter type exactly, so the builder must declare
        // scopes(List), not a subtype.
        Method scopesMethod = builderClass.getMethod("scopes", java.util.List.class);
        scopesMethod.invoke(builder, Arrays.asList(profileScope, openIdScope));

        // 设置nonce
        Method nonceMethod = builderClass.getMethod("nonce", String.class);
        // Each request gets a new value from ElvaTorUtil.random(16). It is not stored in this
        // class, so nothing here compares it with the returned id token.
        nonceMethod.invoke(builder, ElvaTorUtil.random(16));

        // 设置botPrompt: aggressive
        Method botPromptMethod = builderClass.getMethod("botPrompt",
                Class.forName(LINE_AUTH_PARAMS_CLASS + "$BotPrompt")); // BotPrompt.class
        // The BotPrompt type is taken from the method found above, so the constant is read from
        // the same class the method expects.
        Class<?> botPromptClass = botPromptMethod.getParameterTypes()[0];
        Object aggressivePrompt = botPromptClass.getField("aggressive").get(null);
        botPromptMethod.invoke(builder, aggressivePrompt);

        // 构建AuthenticationParams
        Method buildMethod = builderClass.getMethod("build");
        // The built parameters object becomes the third argument of getLoginIntent below.
        Object authParams = buildMethod.invoke(builder);

        // 获取登录Intent
        Method getLoginIntentMethod = loginApiClass.getMethod("getLoginIntent",
                Context.class, String.class, authParamsClass);

        // getLoginIntent is static, so the receiver is null. It uses mActivity rather than the
        // activity argument, so calling login before init fails with an exception that login
        // catches.
        return (Intent) getLoginIntentMethod.invoke(null,
                mActivity.getApplicationContext(), channelId, authParams);
    }

    /**
     * Line登录回调业务处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 检查Line SDK是否可用
        if (!ElvaTorUtil.isPresent(LINE_LOGIN_RESULT_CLASS)) {
            Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
            return;
        }

        try {
            // 使用反射获取登录结果
            Class<?> loginApiClass = Class.forName(LINE_LOGIN_API_CLASS);
            // requestCode is not examined here, so the caller decides which results reach this
            // method.
            Method getResultMethod = loginApiClass.getMethod("getLoginResultFromIntent", Intent.class);
            Object result = getResultMethod.invoke(null, data);

            // 获取响应码
            Method getResponseCodeMethod = result.getClass().getMethod("getResponseCode");
            Object responseCode = getResponseCodeMethod.invoke(result);
            // A null or unrecognised enum becomes INTERNAL_ERROR and is reported through notifyAuthError
            // as a failure.
            int code = getResponseCodeValue(responseCode);

            Logger.d("ThirdLine---onActivityResult-code:" + code);

            // getResponseCodeValue returns only these six values, so every code lands in one of
            // the cases below.
            switch (code) {
                case SUCCESS:
                    // 获取LineCredential -> AccessToken -> TokenString
                    Method getLineCredentialMethod = result.getClass().getMethod("getLineCredential");
                    Object lineCredential = getLineCredentialMethod.invoke(result);

                    Method getAccessTokenMethod = lineCredential.getClass().getMethod("getAccessToken");
                    Object accessToken = getAccessTokenMethod.invoke(lineCredential);

                    Method getTokenStringMethod = accessToken.getClass().getMethod("getTokenString");
                    String tokenString = (String) getTokenStringMethod.invoke(accessToken);

                    // 获取LineProfile -> UserId
                    Method getLineProfileMethod = result.getClass().getMethod("getLineProfile");
                    Object lineProfile = getLineProfileMethod.invoke(result);

                    Method getUserIdMethod = lineProfile.getClass().getMethod("getUserId");
                    enterUserId = (String) getUserIdMethod.invoke(lineProfile);

                    // The token is stored before dispatch, so a later type 5 call can reuse it.
                    newToken = tokenString;

                    // Types other than 1, 2, 3, 4 and 7 dispatch nothing, though the token and
                    // user id are still stored.
                    switch (type) {
                        case 1://绑定
                            GameCenterSDK.getInstance().bind(newToken, "", "", enterUserId,
                                    ThirdConstants.ThirdType.LINE.type, "", "", source);
                            break;
                        case 3://切换
                            GameCenterSDK.getInstance().switchAccount(newToken, "", "",
                                    enterUserId, ThirdConstants.ThirdType.LINE.type, "", "", source);
                            break;
                        case 2://取消绑定
                            GameCenterSDK.getInstance().unBind(newToken, "", "", enterUserId,
                                    ThirdConstants.ThirdType.LINE.type, "", "", source);
                            break;
                        case 4://验证登录
                            // authAccount takes no source argument, unlike the other calls.
                            GameCenterSDK.getInstance().authAccount(newToken, "", "",
                                    enterUserId, ThirdConstants.ThirdType.LINE.type, "", "");
                            break;
                        case 7://GPG登录
                            ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.LINE.name,
                                    ThirdConstants.ThirdType.LINE.type, "");
                            ThirdGPG.getInstance().login(8, source);
                            break;
                    }

                    // 获取LineIdToken
                    Method getLineIdTokenMethod = result.getClass().getMethod("getLineIdToken");
                    Object lineIdToken = getLineIdTokenMethod.invoke(result);

                    if (lineIdToken != null) {
                        // 获取rawString
                        Method getRawStringMethod = lineIdToken.getClass().getMethod("getRawString");
                        String rawString = (String) getRawStringMethod.invoke(lineIdToken);
                        Logger.d("id_token received: " + !TextUtils.isEmpty(rawString));
                    }

                    Logger.d("获取到line到授权token");
                    break;
                case CANCEL:
                    Logger.d("ERRORLINE Login Canceled by user.");
                    // The list is iterated under its own lock, as in notifyAuthError. Each listener gets
                    // the cancel method matching the current type; types without a branch notify
                    // nobody.
                    List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                    synchronized (elvaTorListeners) {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (type == 1) {
                                elvaTorListeners.get(i).cancelBind(source);
                            } else if (type == 3) {
                                elvaTorListeners.get(i).loginCancel(source);
                            } else if (type == 2) {
                                elvaTorListeners.get(i).cancelUnBind(source);
                            } else if (type == 7) {
                                elvaTorListeners.get(i).loginCancel(source);
                            } else if (type == 4) {
                                elvaTorListeners.get(i).verifyCancel();
                            }
                        }
                    }
                    break;
                case NETWORK_ERROR:
                case SERVER_ERROR:
                case AUTHENTICATION_AGENT_ERROR:
                case INTERNAL_ERROR:
                    // All four error codes share one path, with no distinction between network,
                    // server and internal errors.
                    notifyAuthError(result);
                    break;
            }
        } catch (Exception e) {
            // Failures while reading the result, including a null result from
            // getLoginResultFromIntent, are only logged, and listeners are not notified.
            Logger.d("反射调用Line API失败: " + e.toString());
        }
    }

    /**
     * 将LineLoginResult.ResponseCode枚举转换为int值，无法识别时返回INTERNAL_ERROR
     */
    private int getResponseCodeValue(Object responseCode) {
        // Mapping works by enum name rather than ordinal, so the enum's order does not matter. For
        // example, CANCEL maps to 1, and an unknown name such as a newly added constant maps to 5.
        if (responseCode == null) {
            return INTERNAL_ERROR;
        }

        try {
            // 获取枚举名称
            Method nameMethod = responseCode.getClass().getMethod("name");
            String enumName = (String) nameMethod.invoke(responseCode);

            // 根据枚举名称返回对应的int值
            switch (enumName) {
                case "SUCCESS":
                    return SUCCESS;
                case "CANCEL":
                    return CANCEL;
                case "NETWORK_ERROR":
                    return NETWORK_ERROR;
                case "SERVER_ERROR":
                    return SERVER_ERROR;
                case "AUTHENTICATION_AGENT_ERROR":
                    return AUTHENTICATION_AGENT_ERROR;
                default:
                    Logger.d("未知的响应码: " + enumName);
                    return INTERNAL_ERROR;
            }
        } catch (Exception e) {
            Logger.d("转换响应码失败: " + e.toString());
            return INTERNAL_ERROR;
        }
    }

    /**
     * Sends one failure callback per listener, chosen by the stored type: 1 calls bindFailed, 3
     * and 7 call loginFailed, 2 calls unBindFailed, and 4 calls verifyFailed without source. A
     * null result, or errorData being null (which makes toString throw and be caught), leaves
     * every listener uncalled.
     */
    private void notifyAuthError(Object result) {
        if (result == null)
            return;

        try {
            // 获取错误数据
            Method getErrorDataMethod = result.getClass().getMethod("getErrorData");
            Object errorData = getErrorDataMethod.invoke(result);

            Logger.d("ERROR" + errorData);

            // Iterates under the list's own lock, as the cancel branch does.
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (type == 1) {
                        elvaTorListeners.get(i).bindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,
                                errorData.toString(), source);
                    } else if (type == 3) {
                        elvaTorListeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,
                                errorData.toString(), source);
                    } else if (type == 2) {
                        elvaTorListeners.get(i).unBindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,
                                errorData.toString(), source);
                    } else if (type == 7) {
                        elvaTorListeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,
                                errorData.toString(), source);
                    } else if (type == 4) {
                        elvaTorListeners.get(i).verifyFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,
                                errorData.toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("反射获取错误信息失败: " + e.getMessage());
        }
    }

}
