/*
 * Runs Facebook sign-in and passes the resulting tokens and profile to GameCenterSDK or ThirdGPG;
 * it also shares links and photos and logs app events. init must run first, because it stores the
 * app id, activity and CallbackManager that login, sharing and event logging use. A login goes
 * from login to the Facebook callback, then to getUserInfo's Graph request, and last to
 * businessProcess. businessProcess picks its action from the type field saved by the latest login
 * call. The host activity must pass its results to onActivityResult, or none of the registered
 * callbacks fire.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFB {

    /**
     * One shared object, created lazily by the synchronized getInstance, so every caller sees the
     * same tokens, type and activity.
     */
    private static ThirdFB instance;
    private CallbackManager mCallbackManager;
    private Activity mActivity;
    /**
     * Filled in by a successful login's onSuccess and read later by businessProcess, by type 5 and
     * by nothing else; they keep their values across calls until the next success.
     */
    private String enterUserId, authenticationToken, newToken;

    /**
     * Action code from the latest login call. 1 binds, 2 unbinds, 3 switches account, 4 verifies,
     * 5 reuses stored tokens, 7 hands off to ThirdGPG and 10 loads friends.
     */
    private int type;
    private int source;

    /**
     * Stays null when init found no app id, and login then reports PARAMS_NOT_FOUND instead of
     * starting Facebook.
     */
    private String mAppId;

    public static synchronized ThirdFB getInstance() {
        if (instance == null) {
            instance = new ThirdFB();
        }
        return instance;
    }

    /**
     * Uses the activity stored by init and source 0, so init must have succeeded before this
     * overload is used.
     */
    public void login(int t) {
        this.login(mActivity, t, 0);
    }

    /**
     * t and s are also written to the type and source fields because businessProcess runs later,
     * from the Graph callback, and reads the fields rather than these parameters.
     */
    public void login(Activity activity, final int t, final int s) {
        type = t;
        source = s;
        // Without an app id, only types 1, 2, 3 and 7 get a failure callback; types 4, 5 and 10
        // return with no listener notified.
        if (TextUtils.isEmpty(mAppId)) {
            //监听错误
            List<IElvaTorListener> mListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            // Listeners are iterated under the list's own lock so additions from other threads
            // cannot change the list mid-loop.
            synchronized (mListeners) {
                for (int i = 0; i < mListeners.size(); i++) {
                    if (t == 1) {
                        mListeners.get(i).bindFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code, "params is not found", s);
                    } else if (t == 3) {
                        mListeners.get(i).loginFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code, "params is not found", s);
                    } else if (t == 2) {
                        mListeners.get(i).unBindFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code, "params is not found", s);
                    } else if (t == 7) {
                        mListeners.get(i).loginFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code, "params is not found", s);
                    }
                }
            }
            return;
        }

        // Type 5 reuses newToken, authenticationToken and enterUserId from the last successful
        // login; they stay null until one has completed. It starts no new login.
        if (type == 5) {
            if(GameCenterSDK.getInstance().isOpenPGS()){
                ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.FACEBOOK.name,
                        ThirdConstants.ThirdType.FACEBOOK.type, authenticationToken);
                ThirdGPG.getInstance().login(8, source);
                return;
            }else{
                GameCenterSDK.getInstance().switchAccount(newToken, "", "", enterUserId, ThirdConstants.ThirdType.FACEBOOK.type, "", "", s);
                return;
            }
        }
        // Registered again on every call so the anonymous callback captures this call's t and s
        // for its cancel and error reports.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // authenticationToken is only overwritten when the result carries one, so a login
                // without it keeps the value from an earlier login.
                newToken = loginResult.getAccessToken().getToken();
                if (loginResult.getAuthenticationToken() != null) {
                    authenticationToken = loginResult.getAuthenticationToken().getToken();
                }
                enterUserId = loginResult.getAccessToken().getUserId();
                // The AccessToken object is handed over directly, so the Graph request does not
                // depend on the SDK's current token, which logOut on the next line clears.
                getUserInfo(loginResult.getAccessToken());
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                Logger.d("onCancel");
                //监听取消
                List<IElvaTorListener> mListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                synchronized (mListeners) {
                    // Cancel handling mirrors the failure mapping, and type 4 gets verifyCancel;
                    // type 10 gets no callback.
                    for (int i = 0; i < mListeners.size(); i++) {
                        if (t == 1) {
                            mListeners.get(i).cancelBind(s);
                        } else if (t == 3) {
                            mListeners.get(i).loginCancel(s);
                        } else if (t == 2) {
                            mListeners.get(i).cancelUnBind(s);
                        } else if (t == 7) {
                            mListeners.get(i).loginCancel(s);
                        } else if (t == 4) {
                            mListeners.get(i).verifyCancel();
                        }
                    }
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("onError, e=" + e.getMessage());
                //监听错误
                List<IElvaTorListener> mListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                synchronized (mListeners) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        if (t == 1) {
                            mListeners.get(i).bindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage(), s);
                        } else if (t == 3) {
                            mListeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage(), s);
                        } else if (t == 2) {
                            mListeners.get(i).unBindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage(), s);
                        }  else if (t == 7) {
                            mListeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage(), s);
                        } else if (t == 4) {
                            mListeners.get(i).verifyFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage());
                        }
                    }
                }
                // Logging out after an error leaves no Facebook session behind for the next
                // attempt.
                LoginManager.getInstance().logOut();
            }
        });

        // If a valid token is already current, this call only logs out and opens no login screen,
        // so none of the callbacks above fire for it. init clears the current token, so right
        // after init the login screen is shown.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            LoginManager.getInstance().logOut();
        } else {
            // Requests the profile and email read permissions; email may still be missing if the
            // user declines it.
            List<String> permissionNeeds = Arrays.asList("public_profile", "email");
            LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
        }
    }

    /**
     * email comes from getUserInfo, and fbId is the token's user id. Type 5 and
     * unknown types do nothing here.
     */
    private void businessProcess(String fbId, String nickName, String email, String avatar) {
        // Each action receives the stored tokens and the Facebook user id. Bind, switch and unbind
        // also receive the source saved by login.
        if (type == 1) {
            GameCenterSDK.getInstance().bind(newToken, authenticationToken, email, fbId, ThirdConstants.ThirdType.FACEBOOK.type, nickName, "", source);
        } else if (type == 3) {
            GameCenterSDK.getInstance().switchAccount(newToken, authenticationToken, email, fbId, ThirdConstants.ThirdType.FACEBOOK.type, nickName, "", source);
        } else if (type == 4) {
            GameCenterSDK.getInstance().authAccount(newToken, authenticationToken, email, fbId, ThirdConstants.ThirdType.FACEBOOK.type, nickName, "");
        } else if (type == 2) {
            GameCenterSDK.getInstance().unBind(newToken, authenticationToken, email, fbId, ThirdConstants.ThirdType.FACEBOOK.type, nickName, "", source);
        } else if (type == 7) {
            // Type 7 gives the Facebook token to ThirdGPG and continues with ThirdGPG login type 8
            // instead of calling GameCenterSDK directly.
            ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.FACEBOOK.name,
                    ThirdConstants.ThirdType.FACEBOOK.type, authenticationToken);
            ThirdGPG.getInstance().login(8, source);
        }  else if (type == 10) {
            GameCenterSDK.getInstance().loadFaceBookFriends(newToken);
        }
    }

    /**
     * Switches account with only the token, authentication token and user id, leaving email and
     * nickname empty.
     */
    private void reLogin(String token, String authenticationToken, String fbId) {
        GameCenterSDK.getInstance().switchAccount(token, authenticationToken, "", fbId, ThirdConstants.ThirdType.FACEBOOK.type, "", "", source);
    }

    public void init(Activity activity) {
        try {
            // The app id comes from the application's manifest meta-data under the Facebook SDK
            // key; an empty value leaves the SDK uninitialised here.
            String fbId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.facebook.sdk.ApplicationId");
            if(TextUtils.isEmpty(fbId)) {
                Logger.d("facebookId is NULL");
                return;
            }
            mAppId = fbId;
            mActivity = activity;
            FacebookSdk.setApplicationId(fbId);
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            // The SDK is given the application context rather than the activity.
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setIsDebugEnabled(true);
            // The same CallbackManager is shared by login and both share dialogs, and
            // onActivityResult feeds results into it.
            mCallbackManager = CallbackManager.Factory.create();
            // Clearing the current token means the first login call after init always shows the
            // Facebook login screen.
            AccessToken.setCurrentAccessToken(null);
        } catch (Throwable e) {
            // Any failure during setup is only logged, and mAppId and mActivity may already be set
            // by then.
            Logger.e(e.getMessage());
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("ThirdFB-onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Results with request code 64207 are not forwarded, and nothing is forwarded before init
        // has created the CallbackManager.
        if (requestCode != 64207 && mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void share(Activity activity, String url) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // Share outcomes are only logged; no listener hears about them.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("FaceBook分享onError");
            }
        });
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        // If the dialog cannot show this content, the method returns silently with no callback.
        if (shareDialog.canShow(linkContent)) {
            shareDialog.show(linkContent);
        }
    }

    /**
     * 分享图片
     */
    public void sharePhoto(Activity activity, String filePath) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("FaceBook分享onError");
            }
        });
        // The file is decoded into a Bitmap in memory before it is wrapped as the single photo of
        // the share content.
        Bitmap image = BitmapFactory.decodeFile(filePath);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        if (shareDialog.canShow(sharePhotoContent)) {
            shareDialog.show(sharePhotoContent);
        }
    }

    private void getUserInfo(final AccessToken accessToken) {
        Logger.d("获取到了Facebook的token!!");
        Bundle parameters = new Bundle();
        // Asks the Graph API for these fields; gender is requested but only logged.
        parameters.putString("fields", "id,name,gender,picture,email");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // Every field defaults to an empty string, so a missing field never reaches
                    // businessProcess as null.
                    if (object != null) {
                        String fbName = "";
                        String fbGender = "";
                        String fbEmail = "";
                        String fbPicture = "";
                        String fbId = "";
                        if (object.has("name")) {
                            fbName = object.optString("name");
                        }
                        if (object.has("gender")) {
                            fbGender = object.optString("gender");
                        }
                        if (object.has("email")) {
                            fbEmail = object.optString("email");
                        }

                        // The avatar URL is nested as picture.data.url, and each level is checked
                        // before it is read.
                        if (object.has("picture")) {
                            JSONObject pictureObj = object.optJSONObject("picture");
                            if (pictureObj != null && pictureObj.has("data")) {
                                JSONObject dataObj = pictureObj.optJSONObject("data");
                                if (dataObj != null && dataObj.has("url")) {
                                    fbPicture = dataObj.optString("url");
                                }
                            }
                        }
                        if (object.has("id")) {
                            fbId = object.optString("id","");
                        }
                        Logger.d("name:" + fbName + ",gender:" + fbGender + ",picture:" + fbPicture + ",email:" + fbEmail);
                        // The user id passed on comes from the access token, not from the id field
                        // parsed above.
                        businessProcess(accessToken.getUserId(), fbName, fbEmail, fbPicture);
                    } else {
                        // A null object still leads to businessProcess with empty profile fields,
                        // so the chosen action runs even when the profile could not be read.
                        businessProcess(accessToken.getUserId(), "", "", "");
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 发送Faceboo支付点
     *
     * @param currency 支付币种
     * @param order_id 订单id
     * @param amount   支付价格
     * @param name     商品名称
     * @param date     日期 （单位毫秒）
     */
    public void purchase(String currency, String order_id, double amount, String name, String date) {
        try {
            // Nothing is logged before the SDK is initialised, so purchases sent before init are
            // dropped.
            if (FacebookSdk.isInitialized()) {
                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
                Bundle parameters = new Bundle();
                parameters.putString("fb_currency", currency);
                parameters.putString("fb_content_type", "product");
                parameters.putString("fb_content_id", order_id);
                parameters.putString("fb_num_items", "1");
                parameters.putString("fb_content_title", name);
                parameters.putString("fb_iap_product_type", "inapp");
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // date must be a decimal count of milliseconds since the epoch, for example "1000"
                // for one second after it; a non-numeric value throws and is caught below, so no
                // event is sent.
                Date d = new Date(Long.parseLong(date));
                // Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
                String dateTime = format.format(d);
                parameters.putString("fb_transaction_date", dateTime);
                // amount is sent as the event's value to sum, while the bundle describes a single
                // in-app product.
                logger.logEvent("fb_mobile_purchase", amount, parameters);
            }
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
    }

    public void setAutoLogAppEventsEnabled(boolean enable){
        // Before the SDK is initialised this setting is ignored, not stored for later.
        if (FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoLogAppEventsEnabled(enable);
        }
    }

    /**
     * 上报Facebook自定义事件
     * @param eventType
     * @param paramsString
     */
    public void trackFbEvent(String eventType, String paramsString) {
        try {
            // Unlike purchase, this does not check whether the SDK is initialised first.
            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
            Bundle parameters = new Bundle();
            // paramsString must be a JSON object; invalid text is caught below and no event is
            // sent.
            JSONObject params = new JSONObject(paramsString);
            if (params.length() > 0) {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object valueObject = params.get(key);
                    // Each JSON value keeps its type in the Bundle, for example
                    // {"level":3,"vip":true} gives an int level 3 and a boolean vip true. A number
                    // too large for an int arrives as a Long, and 1.5 arrives as a Double.
                    if (valueObject instanceof String) {
                        parameters.putString(key, (String) valueObject);
                    }  else if (valueObject instanceof Integer) {
                        parameters.putInt(key, (int) valueObject);
                    } else if (valueObject instanceof Long) {
                        parameters.putLong(key, (long) valueObject);
                    } else if (valueObject instanceof Double) {
                        parameters.putDouble(key, (double) valueObject);
                    } else if (valueObject instanceof Boolean) {
                        parameters.putBoolean(key, (boolean) valueObject);
                    } else {
                        // Nested objects, arrays and JSON null are stored as their string form.
                        parameters.putString(key, String.valueOf(valueObject));
                    }
                }
            }
            // An empty JSON object still logs the event, with an empty Bundle.
            logger.logEvent(eventType, parameters);
        } catch (JSONException e) {
            Logger.e("JSON解析异常："+e.getMessage());
        } catch (Throwable e) {
            Logger.e("fb自定义事件上报出现异常："+e.getMessage());
        }
    }
}
