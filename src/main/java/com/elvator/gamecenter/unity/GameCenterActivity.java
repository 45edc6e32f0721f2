/*
 * Bridges a Unity game to the GameCenterSDK account, payment, analytics, ad, chat, share and
 * device services. The game calls the public methods, which forward to SDK singletons and often
 * show a shared loading dialog first. Results come back later through two listener objects:
 * iElvaTorListener, registered in onCreate, and payMentListener, handed to every
 * PayMentManager.initPaySDK call. Both build JSON and pass it through nativeCallUnity to
 * callUnityFunc, which sends it to the Unity object named by setUnityGameObjectName. Callbacks
 * that arrive before that name is set are dropped. initElvaTorConfig should run before the
 * initDataSdk and initAdSDK overloads that read the stored config name.
 */
package com.elvator.gamecenter.unity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.star.sdk.data.utils.EmulatorChecker;
import com.star.sdk.share.ShareManage;
import com.star.sdk.share.listener.ShareResultListener;
import com.star.union.ad.AdConstants;
import com.star.union.ad.listener.StarAdListener;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.dialog.BanDialog;
import com.elvator.gamecenter.dialog.MaintenDialog;
import com.elvator.gamecenter.dialog.NLoadingDialog;
import com.elvator.gamecenter.dialog.TermServiceDialog;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.BanInfo;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.Role;
import com.elvator.gamecenter.domain.result.ServerStatusResult;
import com.elvator.gamecenter.domain.result.SkuInfos;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.MDAListener;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.thrid.SuAccount;
import com.elvator.gamecenter.thrid.ThirdAd;
import com.elvator.gamecenter.thrid.ThirdChat;
import com.elvator.gamecenter.thrid.ThirdConstants;
import com.elvator.gamecenter.thrid.ThirdData;
import com.elvator.gamecenter.thrid.ThirdFB;
import com.elvator.gamecenter.thrid.ThirdGPG;
import com.elvator.gamecenter.thrid.ThirdNewVK;
import com.elvator.gamecenter.thrid.ThirdPGS;
import com.elvator.gamecenter.thrid.ThirdStarPicSelection;
import com.elvator.gamecenter.thrid.ThirdStarWeb;
import com.elvator.gamecenter.thrid.ThirdTwitter;
import com.elvator.gamecenter.thrid.ThirdUnityAds;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.GooglePlayReviewUtil;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.StarAccount;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.ToastUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the game sees returns through one Unity function, StarNativeBack, with an
 * "event_name" field naming the result. The listener fields below are created when the activity is
 * constructed, before onCreate runs, so they exist by the time onCreate registers them.
 */
public class GameCenterActivity extends UnityPlayerActivity {
    //config文件名
    private String configFileName;
    /**
     * Target of every UnitySendMessage. While it is null or empty, callUnityFunc logs and discards
     * each result, so the game must set it before starting any request whose answer it needs.
     */
    private String gameObjectName;
    /**
     * Read by requestLogin and thirdBusness to choose between the PGS/SuAccount login route and
     * the plain GameCenterSDK/StarAccount route. supportPGS writes it.
     */
    private boolean openPGS = false;//true时表示登录整合PGS的方式
    /**
     * Holds only the code of the most recent requestPermisson call. onRequestPermissionsResult
     * ignores results that carry any other code, so an earlier request still waiting for an answer
     * is dropped once a newer one is made.
     */
    private int requestPermissionCode;
    /**
     * The data URI of the intent that created the activity, or null if there was none. It is read
     * only in onCreate and returned as-is by getOpenByUrl. onNewIntent does not refresh it.
     */
    private String deepLink;
    private String device_language;
    private String game_language;
    /**
     * A single dialog reused by every showProgress and closeProgress call. It is created lazily on
     * the UI thread and kept after dismissal.
     */
    private NLoadingDialog loadingDialog;
    /**
     * Consulted only by requestLogin. Bind, enter-game, role and pay requests show the loading
     * dialog whatever this value is.
     */
    private boolean needShowLoginLoading = true;
    /**
     * Kept so that closeBanDialog can dismiss the ban dialog when a later login or role switch
     * result arrives.
     */
    private BanDialog banDialog;
    /**
     * Created on the first MDA popup and reused by later openMDA calls, which only update its
     * MDAResponse.
     */
    TermServiceDialog termServiceDialog;
    private Gson _gson = new Gson();

    /**
     * The order id from the last requestPay. payFailed and payCancel attach it to their tracking
     * events as cp_order_id. Only requestPay sets it.
     */
    private String paying_order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检测deep link 参数是否存在
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null)
                deepLink = data.toString();

            //获取twitter浏览器打开的数据
            // Reads any browser-returned Twitter auth data from the launch intent. Intents that
            // arrive later go through onNewIntent.
            ThirdTwitter.getInstance().getAuthResult(getIntent());
        }
        // Registers the shared result listener. Init, login, bind, role and other results
        // described in iElvaTorListener reach the game only through this registration, so
        // requestInit and the other requests depend on onCreate having run.
        GameCenterSDK.getInstance().setElvaTorListener(iElvaTorListener);

        // The VK helper gets the launch intent here. Intents delivered while the activity is
        // running reach it through onNewIntent.
        ThirdNewVK.getInstance().onCreate(getIntent());

    }

    /*
      sdk初始化接口 以下为参数简介
      @param gameId 游戏gameID,在星联运营后台获取
      @param channelId 游戏渠道ID,默认101
      @param expClientId 客户端版本号 游戏内部定义,可为""
      @param expClientVersion 客户端版本号 游戏内部定义,可为""
     */
    @Deprecated
    public void requestInit(int gameId, int channelId, String configName, String expClientId, String expClientVersion, boolean openPGS, String jsonSign, String gameKey) {
        // Deprecated overload. configName, jsonSign and gameKey are ignored, so the config has to
        // be loaded with initElvaTorConfig.
        requestInit(gameId, channelId, expClientId, expClientVersion, openPGS);
    }

    /*
    初始化config配置文件
     */
    public void initElvaTorConfig(String configName) {
        // Keeps the name so that initDataSdk(dataToken) and initAdSDK(platform, adIds) can pass it
        // on later. Until this runs, those overloads pass null.
        configFileName = configName;
        GameCenterSDK.getInstance().initConfig(getApplication(), configFileName);
    }

    public void requestInit(int gameId, int channelId, String expClientId, String expClientVersion, boolean openPGS) {

        // The flag is set before init so that init runs in the selected mode. The outcome arrives
        // in iElvaTorListener.onInit as onInitSuccess or onInitFailed.
        GameCenterSDK.getInstance().setNew(openPGS);
        GameCenterSDK.getInstance().init(GameCenterActivity.this,
                gameId,
                channelId, expClientId, expClientVersion);
        //初始化intent
        GameCenterSDK.getInstance().setPrepareIntent(new Intent());
        // Chat configuration is loaded only after GameCenterSDK.init has been called.
        ThirdChat.getInstance().initConfig(GameCenterActivity.this);

    }

    /*
    此接口用来判定模拟器
     */
    public boolean checkEmulator() {
        // Uses a class-name presence check so the method can return false instead of touching
        // EmulatorChecker when ElvaTorUtil reports that class missing.
        if (!ElvaTorUtil.isPresent("com.star.sdk.data.utils.EmulatorChecker")) {
            Logger.d("判定设备是否是模拟器的依赖项缺失！！直接返回false");
            return false;
        } else {
            return EmulatorChecker.INSTANCE.isEmulatorV3(this, true);
        }
    }

    /**
     * 用户是否可以新建账号
     *
     * @param closeBuildAccount = true 关闭创建 false 打开创建
     */
    public void openBuildNewAccount(boolean closeBuildAccount) {
        Logger.d("是否关闭新建账号入口：" + closeBuildAccount);
        // true hides the create-account entry and false shows it. Only the flag on GameCenterSDK
        // is set here.
        GameCenterSDK.getInstance().setCloseBuildAccount(closeBuildAccount);
    }

    public void needShowLoginLoading(boolean show) {
        needShowLoginLoading = show;
    }

    //老版本客服初始化接口，现仅输出日志
    public void initConfig(int gameId, String expClientId, String expClientVersion) {
        Logger.d("中台SDK-触发老版本客服初始化API");
    }

    /**
     * thirdType must be non-empty and numeric. Integer.parseInt throws NumberFormatException for
     * something like "gp", and nothing here catches it. The picker result goes to Unity as
     * "customHead", with the picker's event as code and the chosen path as data.
     */
    public void selectCustomImage(String thirdType, int width, int height) {
        if (TextUtils.isEmpty(thirdType)) {
            Logger.d("调用的渠道类型不能为空");
            return;
        }
        ThirdStarPicSelection.getInstance().selectAvatarPic(this, width, height, Integer.parseInt(thirdType), (event, msg, path) -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", event);
                jsonObject.put("data", path);
                jsonObject.put("message", msg);
                nativeCallUnity(jsonObject, "customHead");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 传入true表示整合谷歌登录的方式登录
     *
     * @param supportPGS
     */
    public void supportPGS(boolean supportPGS) {
        // Sets the activity's own flag and the SDK's flag together, so both routing decisions in
        // this class and the SDK's own behaviour follow the same value.
        this.openPGS = supportPGS;
        GameCenterSDK.getInstance().setOpenPGS(supportPGS);
    }

    /*
    请求登录
  */
    public void requestLogin(String account, String type_name, int type) {
        // Routes a login by channel name and type. Tourist logins go to ThirdGPG or GameCenterSDK,
        // and every other channel goes to SuAccount. The result comes back later through the
        // listener's loginSuccess, loginFailed or loginCancel.
        Logger.d("调用了requestLogin：" + account + "/n channel:" + type_name + "/n type:" + type);

        // The email channel gets no loading dialog, and needShowLoginLoading=false suppresses it
        // for every other channel too.
        if (!"email".equals(type_name))
            if (needShowLoginLoading) showProgress("", true);
        // type_name must not be null: equals is called on it, so a null channel throws before any
        // routing happens.
        if (type_name.equals(ThirdConstants.ThirdType.TOURIST.name)) {
            if (openPGS) {
                // A type of 6 selects the alternative call on either route: PGS_COVER_LOGIN with
                // PGS, or return_Life(account, 0) without it. Any other type takes the normal
                // tourist login.
                if (6 == type) {
                    ThirdGPG.getInstance().login(ThirdConstants.PGS_COVER_LOGIN, 0);
                } else {
                    ThirdGPG.getInstance().login(ThirdConstants.PGS_LOGIN, 0);
                }
            } else {
                if (6 == type) {
                    GameCenterSDK.getInstance().return_Life(account, 0);
                } else {
                    GameCenterSDK.getInstance().login(account);
                }
            }
        } else {
            if (openPGS) {
                // With PGS on, the caller's type is replaced by PGS_LOGIN for every non-tourist
                // channel.
                SuAccount.getInstance().login(type_name, ThirdConstants.PGS_LOGIN);
            } else {
                SuAccount.getInstance().login(type_name, type);
            }
        }

        // These events are sent when the request is made, before the login result is known, and
        // they are sent whichever route was taken.
        SuEvent.getInstance().trackLogin(this);
        SuEvent.getInstance().fireBaseEvent("login", "", "");
        SuEvent.getInstance().fireBaseEvent("register", "", "");
        SuEvent.getInstance().trackRegister(this, type_name);

        try {//增加切换账号事件
            Map<String, Object> values = new HashMap<>();
            // Reads whatever account GameCenterSDK holds at the moment of the call. With no
            // account stored, neither the tracking event nor the Firebase event is sent.
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                SuEvent.getInstance().trackEvent(this, "switch_account", values);
            }
            if (GameCenterSDK.getInstance().getAccountInfo() != null)
                SuEvent.getInstance().fireBaseEvent("switch_account", "account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Puts dest on the clipboard as plain text with a null label. Returns true without checking
     * anything, so the return value carries no information.
     */
    public boolean copy(String dest) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, dest));
        return true;
    }

    /*
    请求绑定
  */
    public void requestBind(String type_name) {
        // The email channel gets no loading dialog. For other channels, the dialog is closed by
        // the listener's bindSuccess, bindFailed or cancelBind.
        if (!"email".equals(type_name)) {
            showProgress("", true);
        }
        StarAccount.getInstance().bind(type_name);
    }

    /*
    取消绑定
    */
    public void requestUnBind(String type_name) {
        // Mirrors requestBind. The dialog is closed by unBindSuccess, unBindFailed or
        // cancelUnBind.
        if (!"email".equals(type_name)) {
            showProgress("", true);
        }
        StarAccount.getInstance().unBind(type_name);
    }

    /**
     * 获取openByUrl
     *
     * @return
     */
    public String getOpenByUrl() {
        return deepLink;
    }

    /*
    enterGame
   */
    public void requestEnterGame(String jsonData) {
        // Shows a cancelable loading dialog, then hands the raw JSON to StarAccount.enterGame
        // without parsing it here.
        showProgress("", true);
        StarAccount.getInstance().enterGame(jsonData);
    }

    /*
      createRole
   */
    public void requestCreateRole(String value) {
        // Shows the loading dialog. The listener's createRole callback closes it and forwards the
        // reply as "star_create_role".
        showProgress("", true);
        GameCenterSDK.getInstance().createRole(value);
    }

    /*
     switchRole
  */
    public void requestSwitchRole(String value) {
        // Shows the loading dialog. The listener's changeRole callback closes it and forwards the
        // reply as "star_change_role".
        showProgress("", true);
        GameCenterSDK.getInstance().changeRole(value);
    }

    //获取设备广告标识符
    public String getAdId() {
        // Returns "" instead of null while GameCenterSDK has no SDK params.
        if (GameCenterSDK.getInstance().getSdkParams() != null) {
            return GameCenterSDK.getInstance().getSdkParams().getAdID();
        } else {
            return "";
        }
    }

    //自定义入口跳转（不带额外参数)
    public void jumpToEntry(String entryCode) {
        Logger.d("自定义入口跳转：entryCode=" + entryCode);
        ThirdChat.getInstance().jumpToEntry(entryCode);

    }

    //自定义入口跳转（带额外参数)
    public void jumpToEntry(String entryCode, String parameters) {
        // parameters is passed through unparsed. The single-argument overload is the same call
        // without extras.
        Logger.d("自定义入口跳转：entryCode=" + entryCode + "\nparameters:" + parameters);
        ThirdChat.getInstance().jumpToEntry(entryCode, parameters);
    }

    public void showCommunity(int channelId, int serverId, int gameId, int expClientId, String expClientVersion) {
        if ( !ElvaTorUtil.isPresent("androidx.browser.customtabs.CustomTabsIntent")) {
            Logger.d("没有发现必要依赖项");
        }
    }

    /*
    获取token
   */
    public void getFireBaseToken() {
        // Both outcomes reach Unity under the event name "fireBaseToken". Failure sends code 1
        // with the exception message, and success sends the token as data. The listener's
        // onNewToken uses the same event name for later token refreshes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if ( !task.isSuccessful()) {
                            Logger.d("Fetching FCM registration token failed" + task.getException());
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", 1);
                                jsonObject.put("message", task.getException().getMessage());
                                nativeCallUnity(jsonObject, "fireBaseToken");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                            jsonObject.put("message", "ok");
                            jsonObject.put("data", token);
                            nativeCallUnity(jsonObject, "fireBaseToken");
                            Logger.d("正常获取到firebase token：" + token);
                            // Only a token fetched successfully is passed to the chat SDK.
                            ThirdChat.getInstance().setFireBaseToken(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds "event_name" to the object passed in, so the caller's JSONObject is changed. The
     * serialized object is then sent to the single Unity function StarNativeBack, where event_name
     * is the only field telling one result from another. Any exception is printed and swallowed.
     */
    public void nativeCallUnity(JSONObject array, String methodName) {
        try {
            array.put("event_name", methodName);
            callUnityFunc("StarNativeBack", array.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void callUnityFunc(String functionName, String paramStr) {
        Logger.d("通知unity,funcName:" + functionName + ",paramStr:" + paramStr);
        // A null or empty object name drops the message after logging, so nothing reaches Unity.
        if (TextUtils.isEmpty(gameObjectName)) {
            Logger.d("gameObject is null,no listener is Ready!!!");
            return;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramStr);
    }

    /**
     * Must be called before any request whose callback the game needs, because callUnityFunc drops
     * everything sent earlier.
     */
    public void setUnityGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
        Logger.d("gameObjectName=" + this.gameObjectName);
    }

    //获取未读消息
    public void queryUnreadMessageNumber() {
        // The count comes back through the listener's unReadMessage as "starUnReadMessage".
        ThirdChat.getInstance().queryUnreadMessageNumber();
    }

    //更新用户信息
    public void updateUserInfo(String language_code, String StarAccountId, String CPAccountId, String roleId, String serverId, String roleName, String imageUrl) {
        Logger.d("调用了updateUserInfo:languageCode=" + language_code + "\n sdkAccountId=" + StarAccountId + "\ncpAccountId=" + CPAccountId + "\nplayerId=" + roleId + "\nserviceId=" + serverId + "\nnickName=" + roleName + "\nheadBase64=" + imageUrl);
        // The server, role and CP account are stored on the SDK params. launchStarPay and the
        // goods-detail loaders read them later. getSdkParams is dereferenced without a null check,
        // so the SDK must already have params.
        GameCenterSDK.getInstance().getSdkParams().setServer_id(serverId);
        GameCenterSDK.getInstance().getSdkParams().setRole_id(roleId);
        GameCenterSDK.getInstance().getSdkParams().setCp_account_id(CPAccountId);

        // Chat and data SDK updates are posted to the UI thread. They may therefore run after this
        // method has returned and after the payment init below.
        runOnUiThread(() -> {
            ThirdChat.getInstance().updateUserInfo(language_code, StarAccountId, CPAccountId, roleId, serverId, roleName, imageUrl);
            ThirdData.getInstance().setAccountInfo(StarAccountId, CPAccountId, roleId);

        });

        // The payment SDK is initialized once per activity: the first time both ids are non-empty
        // and an account is logged in. If no account exists yet, is_init_PSDK stays false and a
        // later call tries again. Once it is true, later calls skip this init.
        if ( !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId) && !is_init_PSDK) {
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                PayMentManager.getInstance().setAFisInit(SuEvent.getInstance().afInitSuccess);
                PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), serverId, roleId, GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", payMentListener);
                is_init_PSDK = true;
            }
        }
        // The payment language is updated on every call, whether or not the payment SDK was just
        // initialized.
        PayMentManager.getInstance().setLanguage(language_code);


    }

    /*
       打开实名认证功能
    */
    public void startAuthRealName(String jsonData) {
        // The caller's JSON travels to AuthRealNameActivity unchanged, under the extra key
        // "auth_real_name_url".
        Intent intent = new Intent(this, AuthRealNameActivity.class);
        intent.putExtra("auth_real_name_url", jsonData);
        startActivity(intent);
    }

    /**
     * All dialog work is posted to the UI thread, so this can be called from any thread. A title
     * given on the first call is not applied, because only an existing dialog receives setTitle.
     * Listeners are cleared so earlier ones don't fire. show() is skipped when the dialog is
     * already visible, so repeated calls do not stack dialogs. Outside touches never cancel it,
     * and cancelable governs the back key.
     */
    public void showProgress(CharSequence title,
                             boolean cancelable) {
        try {
            runOnUiThread(() -> {
                if (loadingDialog == null) {
                    loadingDialog = new NLoadingDialog(GameCenterActivity.this);
                } else {
                    loadingDialog.setTitle(title);
                }
                loadingDialog.setOnCancelListener(null);
                loadingDialog.setOnDismissListener(null);
                loadingDialog.setOnKeyListener(null);

                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(false);
                if ( !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            });
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
    }

    public void closeProgress() {
        try {
            // Dismisses but keeps the dialog for reuse. Before any showProgress call this does
            // nothing, since the dialog is still null.
            runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
    }

    /**
     * 获取sdk真实的用户中台id
     *
     * @return
     */
    public String getUserId_2() {
        // Returns "" while no account is logged in, otherwise the account id converted to text.
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {
            return "";
        } else {
            return GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "";
        }
    }

    /**
     * 是否使用debug模式
     */
    public void requestDebug(boolean debug) {
        GameCenterSDK.getInstance().setDebug(debug);
    }

    /**
     * 直接请求系统权限，让CP调用
     */
    public void requestPermisson(String permisson, int requestCode) {
        // Stores the code so the result callback can pick out this request. requestPermissions is
        // the framework Activity method.
        this.requestPermissionCode = requestCode;
        requestPermissions(new String[]{permisson}, requestCode);
    }

    /**
     * 处理用户对权限的处理结果，并将结果回调给unity
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //回调方法
        // An interrupted request delivers empty arrays: a cancellation, with no answer to Unity.
        if (requestCode == requestPermissionCode && permissions.length > 0) {
            // Only the first permission and the first grant result are examined. All three
            // outcomes send a success code, and data.status carries the answer: 3 for granted, 1
            // for denied with "don't ask again", 2 for a plain denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("message", "agree");
                    JSONObject data = new JSONObject();
                    data.put("status", 3);
                    data.put("permisson", permissions[0]);
                    object.put("data", data);
                    nativeCallUnity(object, "requestPermissonResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // After a denial, the rationale check returns false when the user chose not to be
                // asked again. That case is reported as status 1, and a true result as status 2.
                if ( !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    //拒绝了并且直接不再问
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", ErrorCode.Server.SUCCESS.code);
                        object.put("message", "Deny and don't ask again");
                        JSONObject data = new JSONObject();
                        data.put("status", 1);
                        data.put("permisson", permissions[0]);
                        object.put("data", data);
                        nativeCallUnity(object, "requestPermissonResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //拒绝了但是没有直接不再问
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", ErrorCode.Server.SUCCESS.code);
                        object.put("message", "Deny");
                        JSONObject data = new JSONObject();
                        data.put("status", 2);
                        data.put("permisson", permissions[0]);
                        object.put("data", data);
                        nativeCallUnity(object, "requestPermissonResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public String requestDeviceManuf() {
        return DeviceUtils.getDeviceManuf();
    }

    public String requestDeviceModel() {
        return DeviceUtils.getDeviceModel();

    }

    public String requestDeviceLanguage() {
        return DeviceUtils.getDeviceLanguage(this);

    }

    public String getSDKVersion() {
        return "4.7.3";

    }

    /**
     * 返回设备ID
     *
     * @return
     */
    public String getDeviceID() {
        return DeviceUtils.getDeviceId(this);
    }

    /**
     * firebase event统计事件
     *
     * @param event_name
     * @param key
     * @param value
     */
    public void requestFireBaseEvent(String event_name, String key, String value) {
        // Forwards a single key/value Firebase event. The overload below sends the whole value as
        // a JSON string instead.
        SuEvent.getInstance().fireBaseEvent(event_name, key, value);
    }

    public void requestFireBaseEvent(String event_name, String Jsonvalue) {
        SuEvent.getInstance().fireBaseEvent(event_name, Jsonvalue);
    }

    /**
     * appsflyer公共参数
     */
    public String getAppsFlyerId() {
        return SuEvent.getInstance().getAppsFlyerId(this);
    }

    /**
     * appsflyer事件
     *
     * @param name
     * @param value
     */
    public void trackEvent(String name, String key, String value) {
        // Wraps a single key/value pair in a map for SuEvent. A null key is allowed, because
        // HashMap accepts one.
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        SuEvent.getInstance().trackEvent(this, name, values);
    }

    /**
     * 1. 上报appsFlyer广告收益。
     * 2. 上报firbase广告收益
     */
    public void trackAdRevenue(String adNetworkSourceName,
                               String adNetworkFormat,
                               String adPlacementID,
                               String adUnit,
                               String amountCurrency,
                               double amountActual) {
        // The arguments are reordered for SuEvent: adUnit moves to the first position, ahead of
        // the network source name.
        SuEvent.getInstance().trackAdRevenue(adUnit,
                adNetworkSourceName,
                adNetworkFormat,
                adPlacementID,
                amountCurrency,
                amountActual);
    }

    /**
     * 多参数事件统计
     *
     * @param name
     * @param value
     */
    public void trackEvent(String name, String value) {
        // Copies only the top-level keys of the JSON into the event map. Nested objects and arrays
        // stay JSONObject or JSONArray values. For example, {"lv":5,"map":"a"} becomes lv=5 and
        // map="a". Text that is not a JSON object is caught and printed, and no event is sent.
        try {
            Map<String, Object> values = new HashMap<>();
            JSONObject object = new JSONObject(value);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                values.put(key, object.get(key));
            }
            SuEvent.getInstance().trackEvent(this, name, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void requestPay(String sku, String orderId, String serverId, String roleId) {
        // is_pay_end works as a one-purchase-at-a-time gate shared with requestBaZaarPay. While a
        // purchase is in flight, another request gets an immediate onStarPayFailed with code
        // 10009. The gate reopens only in paySuccess, payFailed, payComplete or payCancel.
        if (!is_pay_end) {
            Logger.d("支付频率过快!!");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 10009);
                jsonObject.put("message", "支付频率过快.");
                nativeCallUnity(jsonObject, "onStarPayFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        is_pay_end = false;
        showProgress("", true);
        // Without a logged-in account, the dialog is closed and the gate reopened, and Unity
        // receives no callback at all.
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {//发起支付的时候，如果用户并没有登录，则不进行支付
            closeProgress();
            Logger.i("登录后才能进行内购！");
            is_pay_end = true;
            return;
        }
        // Stored before the payment call so that failure and cancel tracking can name this order.
        this.paying_order_id = orderId;
        // The payment SDK is re-initialized with this call's server and role before each purchase,
        // so the order uses these ids rather than the ones stored by updateUserInfo.
        PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), serverId, roleId, GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", payMentListener);
        PayMentManager.getInstance().googlePay(orderId, sku);

    }

    /**
     * 弹起支付界面
     *
     * @param sku
     */
    public void launchStarPay(String sku) {
        // Uses the server and role last stored by updateUserInfo. Without a logged-in account, an
        // empty account id is passed. The callback's flag opens the loading dialog when true and
        // closes it when false.
        if (GameCenterSDK.getInstance().getAccountInfo() != null) {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", payMentListener);
        } else {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), "", payMentListener);
        }
        PayMentManager.getInstance().launchStarPay(sku, b -> {
            if (b) {
                showProgress("", true);
            } else {
                closeProgress();
            }
        });
    }


    private void closeBanDialog() {
        // Only a visible dialog is dismissed and cleared. A reference to a hidden dialog is kept
        // as it is.
        if (banDialog == null || !banDialog.isShowing()) {
            return;
        }
        banDialog.dismiss();
        banDialog = null;
    }

    /**
     * 处理登录结果
     *
     * @param response
     */
    private void loginResult(BaseResponse response) {
        // Clears any ban dialog and the loading dialog first, so a repeated login never stacks
        // dialogs.
        closeBanDialog();
        closeProgress();

        try {
            boolean dontStartGame = false;
            // In v2 mode a ban on the account shows a ban dialog that cannot be dismissed. It
            // suppresses onStarLoginSuccess, but the tracking events still fire. With no account
            // ban, only the first role whose is_latest is 1 is checked. A null role list throws
            // and ends in the outer catch with no Unity callback.
            if (GameCenterSDK.getInstance().isV2()) {//v2模式下，处理封禁、维护显示，然后在继续处理原有逻辑
                AccountInfo obj = (AccountInfo) response.getObject();
                BanInfo baninfo = obj.getBan_info();
                if (baninfo == null) {
                    List<Role> roles = obj.getRole_infos();
                    for (int i = 0; i < roles.size(); i++) {
                        if (roles.get(i).getIs_latest() == 1) {
                            ServerStatusResult.StatuContent content = roles.get(i).getContent();
                            // Example: roles [A(is_latest 0), B(is_latest 1, status 2)] shows B's
                            // maintenance dialog with its remain_time and returns before any Unity
                            // callback. If B has status 1 and a ban with a non-empty id, the ban
                            // dialog is shown and the method returns. Otherwise the loop breaks
                            // and normal handling continues.
                            if (roles.get(i).getStatus() == 2) {//游戏维护中
                                MaintenDialog maintenDialog = new MaintenDialog(this);
                                maintenDialog.update(content, roles.get(i).getRemain_time());
                                maintenDialog.show();
                                return;
                            } else {
                                BanInfo banInfo = roles.get(i).getBan_info();
                                if (banInfo != null && !TextUtils.isEmpty(banInfo.getBan_id())) {
                                    banDialog = new BanDialog(this);
                                    banDialog.setCanDisDialog(false);
                                    banDialog.setBanInfo(banInfo);
                                    banDialog.show();
                                    return;
                                }
                            }
                            break;
                        }
                    }
                } else {//账号有封禁信息，直接显示封禁弹窗，不回调登录成功
                    if (!TextUtils.isEmpty(baninfo.getBan_id())) {
                        banDialog = new BanDialog(this);
                        banDialog.setBanInfo(baninfo);
                        banDialog.setCanDisDialog(false);
                        banDialog.show();
                        dontStartGame = true;
                    }
                }
            }
            // Empty response JSON is reported as onStarLoginFailed with code 30001, in v2 and
            // non-v2 mode alike.
            if (TextUtils.isEmpty(response.getJsonData())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 30001);
                jsonObject.put("message", "network is disConnection");
                jsonObject.put("data", "network is disConnection");
                nativeCallUnity(jsonObject, "onStarLoginFailed");
            } else {
                // The signature string and sign body are added to the server JSON so that the game
                // receives them with the login data.
                JSONObject data = new JSONObject(response.getJsonData());
                data.put("sign_params", response.getSignStr());
                data.put("sign_body", response.getSignBody());
                if (!dontStartGame)//无封禁信息才回调登录成功
                    nativeCallUnity(data, "onStarLoginSuccess");
                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                values.put("time", System.currentTimeMillis());
                values.put("device_id", DeviceUtils.getDeviceId(this));
                SuEvent.getInstance().trackEvent(this, "star_login_success", values);

                //新建账号上报
                if (GameCenterSDK.getInstance().getAccountInfo() != null && GameCenterSDK.getInstance().getAccountInfo().is_new_account()) {

                    Map<String, Object> values1 = new HashMap<>();
                    if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                        values1.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                    }
                    values1.put("device_id", DeviceUtils.getDeviceId(this));
                    values1.put("advertising_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                    SuEvent.getInstance().trackEvent(this, "create_account", values1);

                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 打开数据授权（MDA）弹窗，已有本地授权结果时直接回调
     */
    public void openMDA(String userProtocol, String privateProtocol, boolean needSecondaryPopup) {
        // The protocol texts, popup flag and start time are stored on the GameCenterSDK singleton
        // for the later steps of the flow.
        GameCenterSDK.getInstance().startTime = System.currentTimeMillis();
        GameCenterSDK.getInstance().userProtocol = userProtocol;
        GameCenterSDK.getInstance().needSecondaryPopup = needSecondaryPopup;
        GameCenterSDK.getInstance().privateProtocol = privateProtocol;
        // A cached "enable_mda" value skips the server. "true" notifies 1, "false" notifies 2, and
        // any other non-empty value notifies 3, to every registered listener. An empty value asks
        // the server. This method itself only ever saves "true".
        String enableMda = ElvaTorUtil.getDataFromSharedPreferences(this, "enable_mda");
        if (TextUtils.isEmpty(enableMda)) {
            GameCenterSDK.getInstance().getMDAInfo(new MDAListener() {
                @Override
                public void mdaResult(BaseResponse response) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mdaResponse = (MDAResponse) response.getObject();
                        // A popup response shows the terms dialog and defers the answer to that
                        // dialog. Without a popup, consent is saved as "true" and reported as 1.
                        if (mdaResponse.getPopup()) {
                            if (termServiceDialog == null) {
                                termServiceDialog = new TermServiceDialog(GameCenterActivity.this);
                            }
                            termServiceDialog.setMDAResponse(mdaResponse);
                            if (!termServiceDialog.isShowing()) {
                                termServiceDialog.show();
                            }
                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(GameCenterActivity.this, "enable_mda", "true");
                            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                                GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                            }
                        }
                    } else {
                        // A server error reports 3 and saves nothing, so the next openMDA call
                        // asks the server again.
                        for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                            GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                        }
                    }
                }
            });
        } else {
            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                if ("true".equals(enableMda)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                } else if ("false".equals(enableMda)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2, 0);
                } else {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                }
            }
        }
    }

    public void requestBaZaarPay(String sku, String orderId, String serverId, String roleId) {
        // Shares the requestPay gate. Unlike requestPay, it neither checks for a logged-in account
        // nor calls initPaySDK, and it does not record paying_order_id.
        if (!is_pay_end) {
            Logger.d("支付频率过快!!");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 10009);
                jsonObject.put("message", "支付频率过快.");
                nativeCallUnity(jsonObject, "onStarPayFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        is_pay_end = false;
        showProgress("", true);
        PayMentManager.getInstance().bazaarPay(orderId, sku, "0");
    }

    /**
     * 三方渠道业务：3 登录，1 绑定，2 解绑，5 进入游戏，4 验证
     */
    public void thirdBusness(int type, String thirdChannel) {
        // The loading dialog here is not cancelable, unlike the one shown by the other request
        // methods. The email channel gets none.
        Logger.d("调用了thirdBusness,type=" + type + ",thirdChannel=" + thirdChannel);
        if (!"email".equals(thirdChannel)) {
            showProgress("", false);
        }
        // ThirdPGS is initialized on every gpg call before dispatching. For login with PGS on, the
        // GPG parameters are set and PGS_SWITCH is used. Enter-game also sets the GPG parameters
        // first. The other types pass straight through to login.
        if ("gpg".equals(thirdChannel)) {
            ThirdPGS.getInstance().init(this);
            if (type == ThirdConstants.LOGIN) {
                if (!openPGS) {
                    ThirdPGS.getInstance().login(type, 0);
                } else {
                    ThirdPGS.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name, ThirdConstants.ThirdType.GPG.type, "");
                    ThirdPGS.getInstance().login(ThirdConstants.PGS_SWITCH, 0);
                }
            } else if (type == ThirdConstants.BIND_ACCOUNT) {
                ThirdPGS.getInstance().login(type, 0);
            } else if (type == ThirdConstants.UNBIND_ACCOUNT) {
                ThirdPGS.getInstance().login(type, 0);
            } else if (type == ThirdConstants.ENTER_GAME) {
                ThirdPGS.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name, ThirdConstants.ThirdType.GPG.type, "");
                ThirdPGS.getInstance().login(type, 0);
            } else if (type == ThirdConstants.VERIFY) {
                ThirdPGS.getInstance().login(type, 0);
            }
        } else if (type == ThirdConstants.LOGIN) {
            if (!openPGS) {
                StarAccount.getInstance().login(thirdChannel);
            } else {
                SuAccount.getInstance().login(thirdChannel, ThirdConstants.PGS_LOGIN);
            }
        } else if (type == ThirdConstants.BIND_ACCOUNT) {
            StarAccount.getInstance().bind(thirdChannel);
        } else if (type == ThirdConstants.UNBIND_ACCOUNT) {
            StarAccount.getInstance().unBind(thirdChannel);
        } else if (type == ThirdConstants.ENTER_GAME) {
            StarAccount.getInstance().enterGame(thirdChannel);
        } else if (type == ThirdConstants.VERIFY) {
            StarAccount.getInstance().verify(thirdChannel);
        }
    }

    /**
     * Receives every GameCenterSDK result for this activity. Most callbacks close the loading
     * dialog, convert the response to JSON and pass it on with a fixed event name. Callbacks that
     * take a source forward to Unity only when source is 0, and they track their events regardless
     * of source.
     */
    private final IElvaTorListener iElvaTorListener = new IElvaTorListener() {
        @Override
        public void onInit(int code, String msg) {
            try {
                Logger.d("SDK初始化结束，code：" + code + ",msg:" + msg);
                JSONObject jsonObject = new JSONObject();
                // Both branches build the same payload, so Unity tells success from failure only
                // by the event name, onInitSuccess or onInitFailed.
                if (code == ErrorCode.Server.SUCCESS.code) {
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onInitSuccess");
                } else {
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onInitFailed");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        @Override
        public void onRefresh() {
        }

        @Override
        public void loadActivityList(BaseResponse response) {
            // The response's JSON text is forwarded as-is. If it is not a JSON object, the
            // exception is printed and Unity hears nothing. The version check and server list
            // callbacks below follow the same pattern.
            closeProgress();
            try {
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "star_activity_data");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void checkVersion(BaseResponse response) {
            closeProgress();
            try {
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "star_check_version");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loadServerList(BaseResponse response) {
            closeProgress();
            try {
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "star_server_data");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        @Override
        public void serverStatus(BaseResponse response) {
            // Only closes the loading dialog. Server status is not forwarded to Unity here.
            closeProgress();
        }


        @Override
        public void realNameFinish() {
        }

        @Override
        public void bindFailed(int code, String msg, int source) {
            closeProgress();
            // Unity is notified only when source is 0. The failure is tracked in both cases.
            if (source == 0) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("message", msg);
                    object.put("data", "");
                    GameCenterActivity.this.nativeCallUnity(object, "onStarBindFailed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                values.put("code", code);
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                values.put("message", msg);
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_bind_failed", values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void bindSuccess(BaseResponse response, int source) {
            // The loading dialog is closed before the source check, so it closes even when Unity
            // is not notified. The tracking event includes the advertising id.
            try {
                closeProgress();
                if (source == 0) {
                    JSONObject data = new JSONObject(response.getJsonData());
                    data.put("event_name", "onStarBindSuccess");
                    GameCenterActivity.this.nativeCallUnity(data, "onStarBindSuccess");
                }

                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                values.put("ad_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                values.put("time", System.currentTimeMillis());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_bind_success", values);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginSuccess(BaseResponse response) {
            // Delegates to loginResult, which also applies the v2 ban and maintenance checks.
            loginResult(response);
        }

        @Override
        public void switchAccountSuccess(BaseResponse response) {
            Logger.d("收到切换账号成功的回调：switchAccountSuccess");
            closeProgress();
            AccountInfo data = (AccountInfo) response.getObject();
            // A banned account only gets a toast: Unity receives no switch callback, and a visible
            // ban dialog is left open.
            if (data.getBan_info() == null) {

                try {
                    closeBanDialog();
                    if (TextUtils.isEmpty(response.getJsonData())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                        jsonObject.put("message", "network is disConnection");
                        jsonObject.put("data", "network is disConnection");
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarLoginFailed");
                    } else {
                        // The new account info is stored before Unity is notified, so getUserId_2
                        // already returns the new id when the game handles
                        // "star_switchAccountSuccess". Tracking reuses the "star_login_success"
                        // event name.
                        GameCenterSDK.getInstance().setAccountInfo(data);
                        JSONObject jsonObject = new JSONObject(response.getJsonData());
                        jsonObject.put("sign_params", response.getSignStr());
                        jsonObject.put("sign_body", response.getSignBody());
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "star_switchAccountSuccess");
                        Map<String, Object> values = new HashMap<>();
                        if (GameCenterSDK.getInstance().getAccountInfo() != null)
                            values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                        values.put("time", System.currentTimeMillis());
                        values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                        SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_login_success", values);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    closeProgress();
                }
            } else {
                ToastUtils.INSTANCE.showShortToast(R.string.star_accountWasBlocked_tips, GameCenterActivity.this);
            }

        }

        @Override
        public void switchRoleSuccess(BaseResponse response) {

            try {
                closeProgress();
                closeBanDialog();
                // Like switchAccountSuccess, a ban produces only a toast. An empty reply sends
                // "star_switchRoleFailed". Otherwise the account info is stored and then the reply
                // is forwarded.
                AccountInfo obj = (AccountInfo) response.getObject();
                BanInfo baninfo = obj.getBan_info();
                if (baninfo == null) {
                    if (TextUtils.isEmpty(response.getJsonData())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                        jsonObject.put("message", "network is disConnection");
                        jsonObject.put("data", "network is disConnection");
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "star_switchRoleFailed");
                    } else {
                        GameCenterSDK.getInstance().setAccountInfo(obj);
                        JSONObject jsonObject = new JSONObject(response.getJsonData());
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "star_switchRoleSuccess");
                    }
                } else {
                    ToastUtils.INSTANCE.showShortToast(R.string.star_accountWasBlocked_tips, GameCenterActivity.this);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginFailed(int code, String msg, int source) {
            closeProgress();
            try {
                // Unity hears only failures with source 0. The failure is tracked with
                // description, code and device id in every case.
                if (source == 0) {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("message", msg);
                    object.put("data", "");
                    GameCenterActivity.this.nativeCallUnity(object, "onStarLoginFailed");
                }
                Map<String, Object> values = new HashMap<>();
                values.put("desc", msg);
                values.put("code", code);
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_login_failed", values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginCancel(int source) {
            closeProgress();
            // Cancellation is reported with a success code. The event name "onStarCancelLogin" is
            // what marks it as a cancel.
            if (source == 0) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("message", "onStarCancelLogin");
                    object.put("data", "");
                    GameCenterActivity.this.nativeCallUnity(object, "onStarCancelLogin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void verifySuccess(BaseResponse response) {
            // Verification success and failure share the event name "verifyResult", so the game
            // must read code to tell them apart.
            closeProgress();
            try {
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "verifyResult");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void verifyFailed(int code, String msg) {
            closeProgress();
            try {
                JSONObject object = new JSONObject();
                object.put("code", code);
                object.put("message", msg);
                object.put("data", "");
                GameCenterActivity.this.nativeCallUnity(object, "verifyResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifyCancel() {
            // Cancellation has its own event name, "verifyCancel", unlike success and failure.
            closeProgress();
            try {
                JSONObject object = new JSONObject();
                object.put("code", ErrorCode.Server.SUCCESS.code);
                object.put("message", "verifyCancel");
                object.put("data", "");
                GameCenterActivity.this.nativeCallUnity(object, "verifyCancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void unBindFailed(int code, String msg, int source) {
            closeProgress();
            // Same source rule as bindFailed: Unity hears only source 0, and the failure is
            // tracked either way.
            if (source == 0) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("message", msg);
                    object.put("data", "");
                    GameCenterActivity.this.nativeCallUnity(object, "unbindStarFailed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                values.put("code", code);
                values.put("message", msg);
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_unbind_failed", values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        @Override
        public void unBindSuccess(BaseResponse response, int source) {
            closeProgress();
            try {
                // Unity receives the reply only for source 0, while tracking, including the
                // advertising id, always runs.
                if (source == 0)
                    GameCenterActivity.this.nativeCallUnity(new JSONObject(response.getJsonData()), "unbindStarSuccess");
                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                values.put("ad_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_unbind_success", values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }


        @Override
        public void cancelBind(int source) {
            closeProgress();
            if (source == 0) {
                try {
                    // The payload holds only a success code. nativeCallUnity adds event_name, and
                    // no message or data is sent.
                    GameCenterActivity.this.nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code), "onStarBindCancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void cancelUnBind(int source) {
            closeProgress();
            if (source == 0) {
                try {
                    // Same shape as cancelBind, under the event name "onStarUnBindCancel".
                    GameCenterActivity.this.nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code), "onStarUnBindCancel");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        @Override
        public void createRole(BaseResponse response) {
            try {
                closeProgress();
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "star_create_role");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void changeRole(BaseResponse response) {
            try {
                closeProgress();
                JSONObject data = new JSONObject(response.getJsonData());
                GameCenterActivity.this.nativeCallUnity(data, "star_change_role");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * 参数转换成json格式回调给unity在此回调
         *
         * @param object
         */
        @Override
        public void conversionData(JSONObject object) {
            try {
                // The conversion data object is nested under "data" inside a success envelope.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", object);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "af_conversionData");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void customerSdkInit(int code, String msg) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "starCustomerSdkInit");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void unReadMessage(String msg) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                // msg must be a JSON object string. Otherwise parsing throws, the catch prints it,
                // and Unity hears nothing.
                jsonObject.put("data", new JSONObject(msg));
                GameCenterActivity.this.nativeCallUnity(jsonObject, "starUnReadMessage");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        /**
         * mda返回
         *
         * @param code 1:允许所有权限  2:拒绝
         */
        @Override
        public void mdaResponse(int code, int step) {
            // The single code is copied into all four consent fields, so Unity always sees them
            // equal. step is passed through and is 0 for every call made from openMDA.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                JSONObject data = new JSONObject();
                data.put("analytice_storage", code);
                data.put("ad_storage", code);
                data.put("ad_user_data", code);
                data.put("ad_presonalization", code);
                data.put("step", step);
                jsonObject.put("data", data);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "dma_auth_result");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onNewToken(String token) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", token);
                // Shares the "fireBaseToken" event name with getFireBaseToken, so the game handles
                // refreshed tokens and requested ones the same way.
                GameCenterActivity.this.nativeCallUnity(jsonObject, "fireBaseToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openCustom() {
            // When the chat SDK class is absent, the game receives "openCustomer" so it can open
            // its own support. When the class is present, the "Online" chat entry is opened
            // directly.
            if ( !ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    jsonObject.put("data", "");
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "openCustomer");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                jumpToEntry("Online");
            }
        }

        @Override
        public void deviceLevelCallback(int code, String msg, String deviceLevel) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The level is passed as data with the caller's code and message unchanged.
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", deviceLevel);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "starDeviceLevelCallback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afEventResult(String event, int afEventCode, String afEventMessage) {
            try {
                // The AppsFlyer result code appears twice, as the top-level code and inside data,
                // next to the event name and message.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", afEventCode);
                jsonObject.put("message", "ok");
                JSONObject data = new JSONObject();
                data.put("af_event_name", event);
                data.put("af_result_code", afEventCode);
                data.put("af_result_message", afEventMessage);
                jsonObject.put("data", data);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "afEventResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * facebook
         * 加载好友数据
         *
         * @param friends
         */
        @Override
        public void loadFriendData(String friends) {
            try {
                // The friends string is forwarded as the payload itself, without a code or message
                // envelope. Text that is not a JSON object is dropped.
                JSONObject json = new JSONObject(friends);
                GameCenterActivity.this.nativeCallUnity(json, "loadFriendData");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void unityAdsInitResult(int code, String msg) {
            try {
                Logger.d("Unity Ads 初始化结果-code:" + code + "\nmsg" + msg);
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", msg);
                GameCenterActivity.this.nativeCallUnity(json, "starUnityAdsInitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void activityResult(String json_receipt) {
            // The receipt must be a JSON object string. It is nested under "data" with a success
            // code.
            try {
                Logger.d("收到问卷结果通知！" + (json_receipt));
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("data", new JSONObject(json_receipt));
                json.put("message", "ok");
                GameCenterActivity.this.nativeCallUnity(json, "activityResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set only by updateUserInfo, once the payment SDK has been initialized there. requestPay and
     * the goods loaders call initPaySDK without consulting it.
     */
    private boolean is_init_PSDK = false;
    /**
     * Passed to every PayMentManager.initPaySDK call in this class. Purchase end callbacks reopen
     * the is_pay_end gate and close the loading dialog, and catalogue callbacks forward product
     * lists.
     */
    private final PayMentListener payMentListener = new PayMentListener() {
        @Override
        public void loadSkuSuccess(List<StarSkuDetail> data, String channel) {
            // Gson serializes the SkuInfos, and the result is parsed back into a JSONObject so
            // nativeCallUnity can add event_name. The "PUBLISHCENTER" channel selects a separate
            // success event. Objects.equals lets channel be null.
            try {
                SkuInfos skuInfos = new SkuInfos();
                skuInfos.setCode(ErrorCode.Server.SUCCESS.code);
                skuInfos.setData(data);
                skuInfos.setMessage("ok");

                Gson gson = new Gson();
                String json = gson.toJson(skuInfos);
                if (Objects.equals(channel, "PUBLISHCENTER")) {
                    GameCenterActivity.this.nativeCallUnity(new JSONObject(json), "onStarQueryPublishCenterGoodsSuccess");
                } else {
                    GameCenterActivity.this.nativeCallUnity(new JSONObject(json), "onStarSkuSuccess");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loadsubSuccess(List<StarSkuDetail> data) {
            try {
                SkuInfos skuInfos = new SkuInfos();
                skuInfos.setCode(ErrorCode.Server.SUCCESS.code);
                skuInfos.setData(data);
                skuInfos.setMessage("ok");
                Gson gson = new Gson();

                String json = gson.toJson(skuInfos);
                GameCenterActivity.this.nativeCallUnity(new JSONObject(json), "onStarSubSuccess");

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loadsubFailed(int code, String msg) {
            try {
                // When the subscription query fails, the last value stored under "starSubsDetials"
                // is replayed as "onStarSubSuccess". "onStarSubFailed" is sent only when nothing
                // is stored.
                String s = ElvaTorUtil.getDataFromSharedPreferences(GameCenterActivity.this, "starSubsDetials");
                if ( !TextUtils.isEmpty(s)) {
                    GameCenterActivity.this.nativeCallUnity(new JSONObject(s), "onStarSubSuccess");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarSubFailed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadskuFailed(int code, String msg, String channel) {
            try {
                // Publish-center failures are always reported as failures. Other channels first
                // replay the stored "starskuDetials" value as "onStarSkuSuccess".
                if (Objects.equals(channel, "PUBLISHCENTER")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarQueryPublishCenterGoodsFailed");
                } else {
                    String s = ElvaTorUtil.getDataFromSharedPreferences(GameCenterActivity.this, "starskuDetials");
                    if ( !TextUtils.isEmpty(s)) {
                        GameCenterActivity.this.nativeCallUnity(new JSONObject(s), "onStarSkuSuccess");
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("message", msg);
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarSkuFailed");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void paySuccess(String data) {
            Logger.d("收到支付成功的回调！！！");
            closeProgress();
            // Reopens the purchase gate before notifying Unity, so the game can start another
            // purchase from inside its success handler.
            is_pay_end = true;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", data);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarPaySuccess");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        public void payFailed(int code, String msg) {
            // Reopens the gate and reports the failure. Tracking attaches paying_order_id, which
            // holds the order from the last requestPay.
            is_pay_end = true;
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", msg);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarPayFailed");

                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                values.put("cp_order_id", paying_order_id);
                values.put("desc", msg);
                values.put("code", code);
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_failed", values);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void payComplete(String data) {
            Logger.d("收到支付完成的回调！！！");
            // A distinct finish event, "onStarPayFinish", sent alongside the gate reset.
            is_pay_end = true;
            try {
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", data);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarPayFinish");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void launchPay() {
            // Closes the loading dialog as soon as the payment UI appears. The gate stays closed
            // until one of the final purchase callbacks.
            Logger.d("启动了支付弹窗，直接关闭loading框，避免后端验单后客户端没有关闭loading的情况出现");
            closeProgress();
        }

        @Override
        public void payResult(String data, int code, String msg) {
            // Checkstand results choose their event by code: the success code sends
            // "onStarCheckstandPaySuccess" with msg as data, and any other code sends
            // "onStarCheckstandPayFailed". Neither the gate nor the dialog is touched here.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                if (code == ErrorCode.Server.SUCCESS.code) {
                    jsonObject.put("message", "ok");
                    jsonObject.put("data", msg);
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarCheckstandPaySuccess");
                } else {
                    jsonObject.put("message", msg);
                    jsonObject.put("data", msg);
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "onStarCheckstandPayFailed");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void checkOrder(String json) {

            try {
                closeProgress();
                // Empty text, a code other than success, or a missing data object all return
                // silently, so Unity receives nothing for them. Only the loading dialog is closed.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code", 0);
                if (code != ErrorCode.Server.SUCCESS.code) {
                    return;
                }
                JSONObject orderInfo = jsonObject.optJSONObject("data");
                if (orderInfo == null) {
                    return;
                }
                int mode = orderInfo.optInt("sandbox",0);

                orderInfo.optString("sys_order_id","");
                String product_id = orderInfo.optString("product_id","");
                long purchase_time = orderInfo.optLong("purchase_time",0);
                double mark_price = orderInfo.optDouble("mark_price",0);
                // A sandbox value of 2 sends a purchase event in USD. For example, product_id
                // "p1", mark_price 0.99 and purchase_time 12345 send purchase("USD", "p1", 0.99,
                // "", "12345"). Other sandbox values skip it.
                if (mode == 2) {//沙盒环境
                    //发送沙盒支付成功的事件
                    SuEvent.getInstance().purchase("USD", product_id, mark_price, "", purchase_time + "");
                }

                // The complete original JSON, envelope included, is forwarded as
                // "onStarPaySuccess". The purchase gate is not reset here.
                GameCenterActivity.this.nativeCallUnity(new JSONObject(json), "onStarPaySuccess");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void payCancel() {
            // Cancellation reopens the gate, sends a success code with empty message and data, and
            // tracks the cancelled order id.
            is_pay_end = true;
            closeProgress();
            try {
                GameCenterActivity.this.nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code).put("message", "").put("data", ""), "onStarPayCancel");
                Map<String, Object> values = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null)
                    values.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                values.put("time", System.currentTimeMillis());
                values.put("cp_order_id", paying_order_id);
                values.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_cancel", values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


    };
    /**
     * Starts true so the first purchase request passes the gate. Only the purchase callbacks and
     * requestPay's no-account exit set it back to true.
     */
    private boolean is_pay_end = true;


    //打开中台账号入口
    public void openAccountModule() {
        // Opens the SDK's account page through AccountActivity's companion start helper.
        AccountActivity.Companion.start(this);
    }

    /**
     * 获取sku详情（老版本，最新版本请使用loadGoodsDetailsV2）
     *
     * @param sku，多个使用逗号分开（"sku1,sky2"）
     * @param type
     */
    public void loadGoodsDetail(String sku, int type) {
        // An empty sku string returns without any callback to Unity.
        if (TextUtils.isEmpty(sku)) {
            Logger.d("传入的sku参数为空！");
            return;
        }
        if (GameCenterSDK.getInstance().getAccountInfo() != null) {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", payMentListener);
        } else {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), "", payMentListener);
        }
        // Splits on commas without trimming, so "a, b" yields "a" and " b". Both branches call
        // loadGoodsDetails with service type 1, and the result arrives in loadSkuSuccess or
        // loadsubSuccess and their failure callbacks.
        List<String> list = Arrays.asList(sku.split(","));
        if (type == 1) {
            PayMentManager.getInstance().loadGoodsDetails(1, type, list);
        } else {
            PayMentManager.getInstance().loadGoodsDetails(1, type, list);
        }
    }

    /**
     * 获取sku详情(最新版本）
     *
     * @param gpServiceType       支付服务类型
     * @param type                商品类型
     * @param sku，多个使用逗号分开（"sku1,sky2"）
     */

    public void loadGoodsDetailsV2(int gpServiceType, int type, String sku) {
        if (TextUtils.isEmpty(sku)) {
            Logger.d("传入的sku参数为空！");
            return;
        }
        if (GameCenterSDK.getInstance().getAccountInfo() != null) {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", payMentListener);
        } else {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().getSdkParams().getGameName(), GameCenterSDK.getInstance().getSdkParams().getServer_id(), GameCenterSDK.getInstance().getSdkParams().getRole_id(), "", payMentListener);
        }
        // Same as loadGoodsDetail, except that the caller chooses the payment service type.
        List<String> list = Arrays.asList(sku.split(","));
        PayMentManager.getInstance().loadGoodsDetails(gpServiceType, type, list);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // onResume reports the push extras of a notification tapped while running
        //处理OneLink 回调方式
        ThirdData.getInstance().onNewIntent(intent);

        //处理twitter登录回调
        ThirdTwitter.getInstance().getAuthResult(intent);

        //处理VK 接受oneTap数据
        ThirdNewVK.getInstance().onNewIntent(intent);


    }

    /*
        oneLink接入
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the data SDK first and is then dispatched normally. The return value
        // comes only from the framework dispatch.
        ThirdData.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Deprecated
    public void initDataSdk(String oneLinkDomain, String isDebug, String isOneLink, String isOnline, String dataToken) {
        // Every argument except dataToken is ignored.
        initDataSdk(dataToken);
    }


    public void initDataSdk(String dataToken) {
        // Passes the config name stored by initElvaTorConfig, which is null if that was not called
        // first.
        ThirdData.getInstance().init(dataToken, configFileName);
    }

    public void initDataSdk(String dataToken,String domainLink) {
        // domainLink goes where the other overload passes the config name.
        ThirdData.getInstance().init(dataToken, domainLink);
    }
    /**
     * 事件上报接口
     *
     * @param eventName 事件名称
     * @param value     json格式字符串
     */
    public void reportEventData(String eventName, String value) {
        // Failures are logged and swallowed, and the game gets no callback either way.
        try {
            ThirdData.getInstance().reportEventData(eventName, value);
        } catch (Exception e) {
            Logger.d("数据SDK reportEventData 异常：" + e.getMessage());
        }

    }

    /**
     * 角色信息上报接口
     *
     * @param jsonParams 角色信息数据
     */
    public void reportUserEvent(String jsonParams) {
        try {
            ThirdData.getInstance().reportUserEvent(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("数据SDK reportUserEvent 异常：" + e.getMessage());
        }

    }

    /**
     * 显示广告调试界面
     */
    public void showDebugger() {
        // Opens the ad SDK's debugger screen through ThirdAd.
        ThirdAd.getInstance().showDebugger();
    }

    //*******************************************广告api*******************************************

    public void initAdSDK(int platform, String adIds) {
        // Uses the config name stored by initElvaTorConfig, which is null if that was never
        // called.
        initAdSDK(platform, adIds, configFileName);
    }

    public void initAdSDK(int platform, String adIds, String configName) {


        // Returns without initializing anything, and without telling Unity, when the ad SDK's
        // listener class is missing.
        if ( !ElvaTorUtil.isPresent("com.star.union.ad.listener.StarAdListener")) {
            Logger.d("严重警告：没有找到广告SDK相关的依赖，相关服务不可用！！！！");
            return;
        }
        // adIds must not be null. String.split drops trailing empty strings, so ",," gives zero
        // ids and returns here, while "" gives one empty id and continues.
        String[] ids = adIds.split(",");
        if (ids.length == 0) {
            Logger.i("未传入任何广告位id");
            return;
        }
        List<String> idlist = Arrays.asList(ids);

        ThirdAd.getInstance().init(this, platform, idlist, configName, new StarAdListener() {


            @Override
            public void onRewardAdLoadStateChanged(String gameAdSlotId, AdConstants.RewardLoadState state) {
                JSONObject data = new JSONObject();
                try {
                    data.put("gameSlotId", gameAdSlotId);
                    // Each load state becomes a string. A state not listed leaves "state" absent,
                    // but the message is still sent. A failed load is also tracked as
                    // "ad_req_fail".
                    if (state == AdConstants.RewardLoadState.LOADING) {
                        data.put("state", "loading");
                    } else if (state == AdConstants.RewardLoadState.CACHED) {
                        data.put("state", "loaded");
                    } else if (state == AdConstants.RewardLoadState.LOAD_FAILED) {
                        data.put("state", "load_failed");
                        adEvent(gameAdSlotId, "ad_req_fail", 0, null);
                    }
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    jsonObject.put("data", data);
                    nativeCallUnity(jsonObject, "onRewardLoadStateChanged");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardAdPlayStateChanged(String gameAdSlotId, AdConstants.RewardPlayState state, boolean completed, int reward, String rewardExtra) {
                JSONObject data = new JSONObject();
                try {
                    data.put("gameSlotId", gameAdSlotId);
                    // Each play state maps to a string and a tracking event, always with code 0
                    // and a null message. The result is sent to Unity as
                    // "onRewardPlayStateChanged".
                    if (state == AdConstants.RewardPlayState.PLAY_CLOSE) {
                        data.put("state", "play_close");
                        adEvent(gameAdSlotId, "ad_close", 0, null);
                    } else if (state == AdConstants.RewardPlayState.PLAY_END) {
                        data.put("state", "play_end");
                        adEvent(gameAdSlotId, "ad_show_end", 0, null);
                    } else if (state == AdConstants.RewardPlayState.PLAY_FAILED) {
                        data.put("state", "play_failed");
                        adEvent(gameAdSlotId, "ad_show_fail", 0, null);
                    } else if (state == AdConstants.RewardPlayState.PLAY_SUCCESS) {
                        data.put("state", "play_success");
                        adEvent(gameAdSlotId, "ad_show_success", 0, null);
                    } else if (state == AdConstants.RewardPlayState.PLAY_USER_REWARD) {
                        data.put("state", "play_user_reward");
                        // Reward details are added only when rewardExtra is non-empty. Missing
                        // fields get defaults ("" or 0.0), label is always "USD", and amount is
                        // the SDK's reward. If rewardExtra is not valid JSON, the catch below
                        // stops both the tracking and the Unity message for this event.
                        if ( !TextUtils.isEmpty(rewardExtra)) {
                            JSONObject rewardExtrajson = new JSONObject(rewardExtra);
                            data.put("amount", reward);
                            data.put("label", "USD");
                            data.put("adUnitId", rewardExtrajson.optString("adUnitId", ""));
                            data.put("networkName", rewardExtrajson.optString("networkName", ""));
                            data.put("revenue", rewardExtrajson.optDouble("revenue", 0.0));
                            data.put("placement", rewardExtrajson.optString("placement", ""));
                            data.put("revenuePrecision", rewardExtrajson.optString("revenuePrecision", ""));
                            data.put("ad_format", rewardExtrajson.optString("ad_format", ""));
                            data.put("ad_format_display_name", rewardExtrajson.optString("ad_format_display_name", ""));
                            //增加for unity
                            data.put("networkPlacement", rewardExtrajson.optString("networkPlacement", ""));
                        }

                        adEvent(gameAdSlotId, "ad_user_reward", 0, null);
                    } else if (state == AdConstants.RewardPlayState.PLAY_CLICK) {
                        data.put("state", "play_click");

                        adEvent(gameAdSlotId, "ad_click", 0, null);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    jsonObject.put("data", data);
                    nativeCallUnity(jsonObject, "onRewardPlayStateChanged");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }



    /**
     * 广告sdk
     *
     * @param type 广告位类型
     */
    public void show(String type) {
        // type names the ad placement type passed to ThirdAd, as do isReady and the banner calls
        // below.
        ThirdAd.getInstance().show(type);
    }


    public boolean isReady(String type) {
        return ThirdAd.getInstance().isReady(type);

    }


    public void destroyBannerAd() {
        ThirdAd.getInstance().destroyBannerAd();
    }


    /**
     * 设置bannerAd高度
     *
     * @param bannerHeight
     */
    public void setBannerAdHeight(int bannerHeight) {
        ThirdAd.getInstance().setBannerAdHeight(bannerHeight);
    }
//*******************************************广告api*******************************************

    @Override
    protected void onResume() {
        super.onResume();
        // Push extras are checked on every resume. The id comes from "google.message_id", falling
        // back to "message_id". Only titles starting with "s01_" are handled. A push with an id
        // but no title throws here and ends in the catch, so it is neither reported nor cleared.
        try {
            //处理需要展示的通知
            if (getIntent() != null) {
                Intent intent = getIntent();
                if (intent.getExtras() != null) {
                    Logger.d("推送消息内容：" + intent.getExtras());
                    String pushId = intent.getExtras().getString("google.message_id");
                    if (TextUtils.isEmpty(pushId)) {
                        pushId = intent.getExtras().getString("message_id");
                    }
                    if ( !TextUtils.isEmpty(pushId) && intent.getExtras().getString("title").startsWith("s01_")) {
                        //上传上报
                        GameCenterSDK.getInstance().uploadMsgStatus(pushId, 2);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                        jsonObject.put("data", intent.getExtras().getString("body"));
                        jsonObject.put("message", "ok");
                        GameCenterActivity.this.nativeCallUnity(jsonObject, "gamecenter_firebase_notificaiton");
                        intent.removeExtra("google.message_id"); // reported once, not again on the next resume
                        intent.removeExtra("message_id");
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.e("异常日志" + throwable.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat SDK is released after the framework teardown.
        ThirdChat.getInstance().onDestroy();
    }

    /**
     * 广告埋点事件
     *
     * @param gameAdSlotId 广告位id
     * @param eventName    事件名
     */
    public void adEvent(String gameAdSlotId, String eventName, int code, String message) {
        // Builds the tracking map used by the ad callbacks. message may be null, which HashMap
        // accepts.
        Map<String, Object> values = new HashMap<>();
        values.put("gameSlotId", gameAdSlotId);
        values.put("desc", message);
        values.put("code", code);
        SuEvent.getInstance().trackEvent(this, eventName, values);
    }

/******************************************star webUrl功能************************************************/

    public void jumpStarWeb(String jsonData) {
        // Passes the activity and the raw JSON on to GameCenterSDK.jumpStarWeb.
        GameCenterSDK.getInstance().jumpStarWeb(this, jsonData);

    }

    /**
     * 获取设备性能分级接口
     */
    public void getDeviceLevel()
    {
        // The result returns through the listener's deviceLevelCallback as
        // "starDeviceLevelCallback".
        ThirdStarWeb.getInstance().getDeviceLevel(this);
    }
    /*****************************外跳googlePlay*********************************************/
    public void jumpGooglePlayStore(String packageName) {
        // Opens the Play Store web page for the package with ACTION_VIEW. If no app can handle the
        // intent, startActivity throws to the caller.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }


    //**********************************分享***********************************************/
    public void share(String channels, int type, String imageUrl, String message) {
        // The share manager is initialized before the channel check, so it is initialized even
        // when channels is empty. Channels are comma-separated and not trimmed.
        ShareManage.getInstance().init(this);
        if (TextUtils.isEmpty(channels)) {
            Logger.w("分享渠道不能为空！！");
            return;
        }
        List<String> channel = Arrays.asList(channels.split(","));
        ShareManage.getInstance().share(channel, type, imageUrl, message, new ShareResultListener() {
            @Override
            public void result(int code, String msg) {
                try {
                    Logger.d("分享结果 -code" + code + "\nmsg:" + msg);
                    JSONObject jsonObject = new JSONObject();
                    // The top-level code is always success, while the share outcome travels in
                    // data as share_code and share_msg.
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    JSONObject data = new JSONObject();
                    data.put("share_code", code);
                    data.put("share_msg", msg);
                    jsonObject.put("data", data);
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "shareResult");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StarAccount and the payment SDK (Huawei cashier) see every result. The share manager is called only when its class is on the
        // classpath.
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data);
        PayMentManager.getInstance().hwActivityResult(requestCode, resultCode, data);
        if (ElvaTorUtil.isPresent("com.star.sdk.share.ShareManage")) {
            ShareManage.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取可用内存
     *
     * @return
     */
    public String getAvailableMemory() {
        // Returns DeviceUtils' string for available memory. getTotalMemory does the same for total
        // memory.
        return DeviceUtils.getAvailMem(this);
    }

    /**
     * 获取总内存
     *
     * @return
     */
    public String getTotalMemory() {
        return DeviceUtils.getTotalMem(this);

    }

    /**
     * 返回可用内存和总内存的Json格式字符串
     *
     * @return
     */
    public String getDeviceMemoryInfo() {
        // Uses the byte-count helpers, unlike the string getters above. If either call throws, the
        // JSON still returns with whatever keys were set before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("availMem", DeviceUtils.getAvailMemByte(this));
            jsonObject.put("totalMem", DeviceUtils.getTotalMemByte(this));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return jsonObject.toString();

    }

    public void showToast(String message) {
        // Posted to the UI thread, so Unity can call it from its own thread.
        runOnUiThread(() -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 灰度控制功能
     */
    public void getControl() {
        // An empty reply sends nothing, and a reply that is not a JSON object is printed and
        // dropped.
        GameCenterSDK.getInstance().getRiskControl((str) ->
        {
            try {
                if ( !TextUtils.isEmpty(str)) {
                    GameCenterActivity.this.nativeCallUnity(new JSONObject(str), "grayControl");

                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        });
    }

    public void loadFriends() {
        // The friend list returns through the listener's loadFriendData.
        GameCenterSDK.getInstance().loadFbFriends();
    }

    public void shareInviteLink(String inviteLink) {
        // Shares the invite link through ThirdFB, with this activity as context.
        ThirdFB.getInstance().share(this, inviteLink);

    }

    public void initUnityAds(String gameId, boolean testMode, boolean debugMode) {
        // The result returns through the listener's unityAdsInitResult.
        ThirdUnityAds.getInstance().init(this, gameId, testMode, debugMode);
    }

    public void starSelectImg(String path, int maxWidth, int maxHeight) {
        // Picker results are forwarded unchanged as "selectImageResult".
        ThirdStarPicSelection.getInstance().selectImage(this, path, maxWidth, maxHeight, (code, msg, data) -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", data);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "selectImageResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 判定当前玩家是否以绑定某渠道
     *
     * @param loginType 渠道id
     * @return true:已绑定，false：未绑定
     */
    public boolean isBind(int loginType) {
        // Delegates to SuAccount for the given login type.
        return SuAccount.getInstance().isBindChannel(loginType);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the Unity player's configuration handling are logged and not rethrown,
        // so the activity keeps running.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            Log.e("Unity", "Caught onConfigurationChanged thread exception: " + e.getMessage());
        }
    }

    public void storeReviews() {
        // Only a finished review flow reaches Unity. Since onFailed is empty, a failed review
        // request sends no message.
        GooglePlayReviewUtil.requestInAppReview(this, new GooglePlayReviewUtil.PlayReviewListener() {
            @Override
            public void onReviewFlowFinished() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "already review");
                    GameCenterActivity.this.nativeCallUnity(jsonObject, "storeReviewResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * 获取用户Google Play商店的国家/地区代码
     */
    public void getGooglePlayCountryCode() {
        // A non-empty country value replaces the code with success and sends the value under both
        // "country_code" and "countryCode". An empty value keeps the original code and sends no
        // data. The message is always msg.
        PayMentManager.getInstance().getGooglePlayCountryCode((code, msg, value) ->
        {
            try {
                JSONObject jsonObject = new JSONObject();
                if ( !TextUtils.isEmpty(value)) {
                    JSONObject data = new JSONObject();
                    data.put("country_code", value);
                    data.put("countryCode", value);
                    jsonObject.put("data", data);
                    code = ErrorCode.Server.SUCCESS.code;
                }
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                GameCenterActivity.this.nativeCallUnity(jsonObject, "OnStorefrontInfoResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public void trackFbEvent(String eventName, String value) {
        // The event name and the value string go to SuEvent unchanged.
        SuEvent.getInstance().trackFbEvent(eventName, value);
    }


}
