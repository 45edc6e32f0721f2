/*
 * Acts as the process-wide entry point of a game SDK. A lazily created singleton holds the session
 * (account, device ids, push token, SDK parameters) and a list of IElvaTorListener callbacks. The
 * host calls attachBaseContext, optionally initConfig, and then init, which loads signing keys
 * from the client config, builds SDKParams and starts the device-id, push-token, language and
 * advertising-id lookups. Most operations follow one pattern: run a NetWorkUtil request on the
 * single-thread pool, post the BaseResponse back to the main thread through mHandler, update
 * accountInfo on success and pass the result to every registered listener. The isNew flag chooses
 * between the V1 and V2 variants of the login, bind, unbind, switch, auth, return and version
 * calls.
 */
package com.elvator.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elvator.gamecenter.bean.ClientConfigBean;
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils;
import com.elvator.gamecenter.dialog.TermServiceDialog;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.SDKParams;
import com.elvator.gamecenter.domain.request.TouristLoginRequest;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.InnerDeviceIdResult;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.PubUrlResult;
import com.elvator.gamecenter.domain.result.RiskControl;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.LoadPubUrlListener;
import com.elvator.gamecenter.listener.MDAListener;
import com.elvator.gamecenter.listener.OnRiskControListener;
import com.elvator.gamecenter.listener.VKCallBackListener;
import com.elvator.gamecenter.net.NetWorkUtil;
import com.elvator.gamecenter.net.SignUtil;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.thrid.ThirdAd;
import com.elvator.gamecenter.thrid.ThirdChat;
import com.elvator.gamecenter.thrid.ThirdConstants;
import com.elvator.gamecenter.thrid.ThirdData;
import com.elvator.gamecenter.thrid.ThirdFB;
import com.elvator.gamecenter.thrid.ThirdStarWeb;
import com.elvator.gamecenter.unity.PublicWebActivity;
import com.elvator.gamecenter.utils.AdvertisingIdClient;
import com.elvator.gamecenter.utils.ClientConfigUtils;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.utils.StarAccount;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.ToastUtilsKt;
import com.elvator.gamecenter.vm.PublicVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GameCenterSDK {

    /**
     * Created on the first getInstance call; the private constructor leaves no other way to get an
     * instance.
     */
    private static GameCenterSDK instance;
    /**
     * Built once by the private init from the application and the game, channel and app
     * credentials, and null until init passes its checks. uploadMsgStatus, jumpStarWeb,
     * getStarDeviceId and loadFaceBookFriends read it, so they expect init to have run.
     */
    private SDKParams sdkParams;

    /**
     * Set only by attachBaseContext. The private init returns early while this is null, so
     * attachBaseContext has to be called before init.
     */
    private Application application;

    /**
     * Current logged-in account. Successful login, bind, unbind, role and switch responses replace
     * it, and clear sets it to null. createRole and jumpStarWeb treat null as not logged in.
     */
    private AccountInfo accountInfo;

    /**
     * Kept as a no-op; the operation value instead comes from the client config in init and is
     * stored in opreation.
     */
    @Deprecated
    public void setOperation(String operation) {
        // 不使用
    }

    /**
     * Activity passed to init. Later code uses it as the context for SharedPreferences, dialogs
     * and toasts, and to start the screens opened by loadWebUrl and openAccountActivity.
     */
    public Activity activity;

    /**
     * Every callback target, called in the order added. Duplicates are not filtered, so a listener
     * added twice is called twice for each event. The field is final, so the lock taken on it in
     * notifyInitResult is always the same object.
     */
    private final List<IElvaTorListener> elvaTorListeners = new ArrayList<>();

    /**
     * Has one worker thread, so requests queued here run one after another rather than in
     * parallel, and a slow call delays every call queued behind it.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(1);

    /**
     * Becomes true only when notifyInitResult posts the success code. The private init checks it
     * to ignore repeat calls.
     */
    private boolean initialized = false;


    /**
     * Environment type that the public init reads from the client config through
     * gerEnvironmentType.
     */
    public String opreation;

    /**
     * Language flag from the most recent login call.
     */
    public String language;
    //是否开启日志
    public boolean isDebug = false;

    /**
     * Bound to the main looper, so everything posted through runOnUIThread, including the listener
     * callbacks below, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by initConfig and later passed by init to the web and data modules. It is still null
     * there if initConfig was not called first.
     */
    public String configFileName;
    /**
     * Filled asynchronously by getFireBaseToken and stays null until that task succeeds.
     */
    public String firebaseToken;
    public Intent prepareIntent;
    /**
     * Read from DeviceUtils at the start of the public init.
     */
    public String device_id;

    /**
     * Time in milliseconds at which openMDA was last called.
     */
    public long startTime = 0;

    /**
     * openMDA stores this protocol text, together with privateProtocol and needSecondaryPopup, on
     * the singleton for later readers.
     */
    public String userProtocol;

    public String privateProtocol;

    public boolean needSecondaryPopup = false;

    public boolean closeBuildAccount = false;
    public boolean openPGS = false;

    private GameCenterSDK() {
    }

    /**
     * Chooses the API generation. True, the default, routes login, bind, unbind, switch, auth,
     * return and version calls to the V2 endpoints; false routes them to V1. isV2 returns this
     * value.
     */
    private boolean isNew = true;
    /**
     * Updated by getRiskControl from the risk-control response, or set directly through
     * setRiskDevice.
     */
    public boolean isRiskDevice = false;
    /**
     * Request object from the most recent login, assigned on the worker thread after the request
     * has been sent.
     */
    public TouristLoginRequest touristLoginRequest;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK();
        }
        return instance;
    }

    /**
     * Passes the debug flag to the logger and to the data, web, chat and ad modules, so they all
     * log the same way.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
        Logger.setDebug(isDebug);
        ThirdData.getInstance().isShowLog(debug);
        ThirdStarWeb.getInstance().setDeBug(debug);
        ThirdChat.getInstance().setDeBug(debug);
        ThirdAd.getInstance().setDebug(debug);
    }

    public void setRiskDevice(boolean riskDevice) {
        isRiskDevice = riskDevice;
    }

    public boolean isRiskDevice() {
        return isRiskDevice;
    }

    public void setOpenPGS(boolean openPGS) {
        this.openPGS = openPGS;
    }

    public boolean isOpenPGS() {
        return openPGS;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isV2() {
        return isNew;
    }

    /**
     * Drops only the account; SDKParams, tokens and listeners are kept.
     */
    public void clear() {
        accountInfo = null;
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    public Application getApplication() {
        return application;
    }

    public List<IElvaTorListener> getElvaTorListeners() {
        return elvaTorListeners;
    }

    /**
     * Appends without checking for duplicates or null.
     */
    public void setElvaTorListener(IElvaTorListener iElvaTorListener) {
        elvaTorListeners.add(iElvaTorListener);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry. A null argument is ignored,
     * and any exception is logged instead of thrown.
     */
    public void removeElvaTorListener(IElvaTorListener iElvaTorListener) {
        try {
            if (iElvaTorListener != null) {
                elvaTorListeners.remove(iElvaTorListener);
            }
        } catch (Exception e) {
            Logger.w("清除starUnionListener异常：" + e.getMessage());
        }
    }

    /**
     * Exposes the shared single-thread executor, so other code can queue work behind the calls
     * made here.
     */
    public ExecutorService getPool() {
        return pool;
    }

    public void setCloseBuildAccount(boolean close) {
        closeBuildAccount = close;
    }


    /**
     * 初始化 SDK 不做字段校验
     */
    public synchronized void initConfig(Application application, String configFileName) {
        Logger.d("中台SDK-initConfig-configFileName:" + configFileName);
        this.configFileName = configFileName;
        // Unlike the call inside init, this overload also receives the config file name.
        GameCenterApplication.initApplication(application, configFileName);
    }


    /**
     * Entry point for the game. It reads the signing keys and environment from the client config
     * and forwards them to the private init. If the config did not load, listeners get onInit(-99)
     * and nothing else is set up; any exception becomes onInit(-98).
     */
    public synchronized void init(Activity activity, int gameId, int channelId, String appId, String appKey) {
        try {
            // The device id is read before the config check, so it is set even when init then
            // fails.
            device_id = DeviceUtils.getDeviceId(activity);
            GameCenterApplication.initApplication(activity.getApplication());
            // Without a loaded client config there are no keys, so the private init is never
            // reached on this path.
            if (ClientConfigUtils.INSTANCE.isInitClientSuccess()) {
                ClientConfigBean appConfig = ClientConfigUtils.INSTANCE.getAppConfig();
                String key = appConfig.getSign_key();
                String pubkey = appConfig.getSign_pub_key();
                // The environment type becomes the opreation argument of the private init.
                String env = appConfig.gerEnvironmentType();
                init(activity, gameId, channelId, env, appId, appKey, key, pubkey);
            } else {
                Log.e("GameCenterSDK", "请先在assets中添加starrycloud-client-config.json");
                notifyInitResult(-99, "请先在assets中添加starrycloud-client-config.json");
            }
        } catch (Exception e) {
            Logger.e("初始化出现异常：" + e.getMessage());
            notifyInitResult(-98, e.getMessage());
        }
    }

    /**
     * Returns silently, without notifying listeners, when activity or application is null or when
     * an earlier init already succeeded. Any Throwable is logged, tracked as star_sdk_init_failed
     * and reported as onInit(-100).
     */
    private synchronized void init(Activity activity, int gameId, int channelId, String opreation, String appId, String appKey, String key, String pubkey) {
        try {
            Logger.d("ElvaTorSDK开始初始化");
            // Stored before the null checks, so it is updated even when init returns early.
            this.opreation = opreation;
            if (activity == null) {
                Logger.d("activity is null");
                return;
            } else {
                if (this.application == null) {
                    Logger.d("application不能为空！");
                    return;
                }
                this.activity = activity;
            }
            // initialized is set inside a posted runnable, so this guard sees success only after
            // the main thread has run the notifyInitResult post.
            if (initialized) {
                Logger.w("ElvaTor init should be called only once");
                return;
            }
            //初始化公钥和签名信息
            MConstant.INSTANCE.setSIGN_KEY(key);
            // The keys are installed before SDKParams is built and before the network lookups
            // below start, so those requests run with the configured keys.
            MConstant.INSTANCE.setPUBLIC_KEY(pubkey);
            SignUtil.INSTANCE.setPublicKey(pubkey);

            // SDKParams is kept across calls; a later init with different ids does not rebuild it.
            if (sdkParams == null) {
                sdkParams = SDKParams.create(application, gameId, channelId, appId, appKey);
            }
            //初始化账号
            StarAccount.getInstance().init(application, activity);
            //获取Fire Base Token
            getFireBaseToken();
            //获取自定义的设备id
            if (!TextUtils.isEmpty(ElvaTorUtil.getDataFromSharedPreferences(activity, "star_device_id"))) {
                // A device id cached in SharedPreferences is reused. Only when none is stored does
                // getStarDeviceId ask the server, and it caches the result under the same key.
                sdkParams.setStar_device_id(ElvaTorUtil.getDataFromSharedPreferences(activity, "star_device_id"));
            } else {
                getStarDeviceId();
            }
            //获取Language信息
            PublicVM.INSTANCE.getLanguageConfig(activity);
            //获取谷歌广告id
            determineAdvertisingInfo(application.getApplicationContext());

            //回调初始化消息
            notifyInitResult(ErrorCode.Server.SUCCESS.code, "初始化成功");
            //初始化星云Web
            ThirdStarWeb.getInstance().init(application, gameId, sdkParams.getDevice_language(), configFileName);
            // Risk control is fetched here only when the manifest meta-data flag
            // com.star.risk.control is true. The null listener means only isRiskDevice is updated.
            // Listeners were already told of success above, before this step and the web and data
            // steps run.
            if (ElvaTorUtil.readMetaBoolDataFromApplication(activity, "com.star.risk.control")) {
                getRiskControl(null);
            }
            // The data module is initialized last. A throw here or in the web init still reaches
            // the catch below, which posts onInit(-100) after the earlier success post.
            ThirdData.getInstance().init(configFileName);
            Logger.d("ElvaTorSDK初始化成功！！！");
        } catch (Throwable e) {
            // Throwable is caught rather than just Exception, so Errors also become a reported
            // init failure instead of propagating to the caller.
            Logger.e("初始化SDK出现异常：" + e.getMessage());
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            SuEvent.getInstance().trackEvent(activity, "star_sdk_init_failed", map);
            notifyInitResult(-100, e.getMessage());
        }
    }


    /**
     * Passes the game's language to PublicVM, using the activity stored by init.
     */
    public void syncGameLanguage(String language) {
        PublicVM.INSTANCE.syncGameLanguage(this.activity, language);
    }

    /**
     * The flag doubles as the language. It is synced first, so the account screen opens in that
     * language.
     */
    public void openAccountActivity(String flag) {
        syncGameLanguage(flag);
        AccountActivity.Companion.start(this.activity);
    }


    public Intent getPrepareIntent() {
        return prepareIntent;
    }

    public void setPrepareIntent(Intent prepareIntent) {
        this.prepareIntent = prepareIntent;
    }

    /**
     * Must run before init, which refuses to proceed while application is null.
     */
    public void attachBaseContext(Application application) {
        this.application = application;
    }

    // 获取谷歌广告ID
    private void determineAdvertisingInfo(final Context context) {
        // Runs on a new single-thread executor instead of the shared pool, so the ad-id lookup
        // does not hold up queued network requests.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The ad id is cached in SharedPreferences under advertisingId. The marker
                // no-advertisingId records that a lookup returned nothing, so later launches skip
                // the lookup and use an empty id.
                String advertisingId = "";
                try {
                    String idFromSp = ElvaTorUtil.getDataFromSharedPreferences(context, "advertisingId");
                    if (TextUtils.isEmpty(idFromSp)) {
                        String googleAdId = AdvertisingIdClient.getGoogleAdId(context);
                        if (TextUtils.isEmpty(googleAdId)) {
                            ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", googleAdId);
                        }
                        // On the first lookup the raw value goes to SDKParams even when it is
                        // empty; only the cached copy is replaced by the marker.
                        advertisingId = googleAdId;
                    } else {
                        // For example, a cached marker yields "", while a cached real id is passed
                        // through unchanged.
                        if ("no-advertisingId".equals(idFromSp)) {
                            advertisingId = "";
                        } else {
                            advertisingId = idFromSp;
                        }
                    }
                    sdkParams.setAdID(advertisingId);
                } catch (Throwable e) {
                    Logger.d("获取google广告id失败,但是依然通知游戏初始化成功,不能因为没有获取到广告id阻塞游戏进程");
                    ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                }
            }
        });

    }

    /**
     * Every listener callback goes through here, so callbacks run on the main thread in the order
     * they were posted.
     */
    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Asynchronous and returns at once. On success the token is stored and handed to the chat
     * module; on failure nothing is recorded and the request is not retried.
     */
    public void getFireBaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        if (!task.isSuccessful()) {
                            return;
                        }
                        firebaseToken = task.getResult();
                        ThirdChat.getInstance().setFireBaseToken(firebaseToken);
                        Logger.d("获取的设备推送token：" + firebaseToken);
                    }
                });
    }


    /**
     * Copies each map entry into one JSON object and gives that same object to every listener, on
     * the calling thread. A null map, or a value JSONObject rejects such as a NaN double, throws;
     * the exception is only printed, and no listener is called.
     */
    public void buildAfConversionData(Map<String, Object> data) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : data.keySet()) {
                jsonObject.put(key, data.get(key));
            }
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).conversionData(jsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main thread and holds the listener list's lock while calling onInit on each
     * listener. initialized is updated after the callbacks and is true only for the success code;
     * for example -99 or -100 leaves it false, so init can be tried again.
     */
    private void notifyInitResult(final int code, final String message) {
        runOnUIThread(() -> {
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).onInit(code, message);
                }
                initialized = code == ErrorCode.Server.SUCCESS.code;
            }
        });


    }


    /**
     * Resolves a configured URL by key on the pool, then reports on the main thread. On success
     * the response object is cast to PubUrlResult and its value is passed on; any other code calls
     * loadFailed. A null listener is allowed.
     */
    private void loadPubUrl(final String key, final LoadPubUrlListener listener) {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.loadPubUrl(key);
            runOnUIThread(() ->
            {
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    if (listener != null) {
                        listener.loadSuccess(((PubUrlResult) baseResponse.getObject()).getValue());
                    }
                } else {
                    if (listener != null) {
                        listener.loadFailed();
                    }
                }
            });
        });

    }

    /**
     * Only successful responses reach listeners; a failed request produces no callback.
     */
    public void loadActivityList(final String access_token, final String page_num, final String page_size, final String lang) {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.getActivityList(access_token, page_num, page_size, lang);
            runOnUIThread(() ->
            {
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    for (int i = 0; i < getElvaTorListeners().size(); i++) {
                        getElvaTorListeners().get(i).loadActivityList(baseResponse);
                    }
                }
            });
        });
    }

    /**
     * An empty key falls back to sdk_webview_marketing_url. When the URL resolves,
     * PublicWebActivity is started from the stored activity with the URL and the caller's params
     * as extras. A failed lookup is ignored without any callback.
     */
    public void loadWebUrl(String params, String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            urlKey = "sdk_webview_marketing_url";
        }
        getInstance().loadPubUrl(urlKey, new LoadPubUrlListener() {
            @Override
            public void loadSuccess(String url) {
                Intent intent = new Intent(activity, PublicWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("params", params);
                activity.startActivity(intent);
            }

            @Override
            public void loadFailed() {

            }
        });
    }

    /**
     * Fire-and-forget: the report is queued on the pool, and no result reaches listeners.
     */
    public void submit(final String role_id,
                       final int server_id,
                       final int event_id,
                       final String event_name,
                       final int level,
                       final String progress,
                       final String vcode) {
        pool.execute(() -> NetWorkUtil.submit(role_id, server_id, event_id, event_name, level, progress, vcode));
    }

    /**
     * Calls the V1 or V2 version check according to isNew. Every listener receives the response,
     * whatever its code.
     */
    public void checkVs(final String version) {
        pool.execute(() -> {
            BaseResponse baseResponse;
            if (!isNew) {
                baseResponse = NetWorkUtil.checkVersion_v1(version);
            } else {
                baseResponse = NetWorkUtil.checkVersion_v2(version);
            }
            runOnUIThread(() ->
            {
                Logger.d("检测版本号结果:" + baseResponse.getJsonData());
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).checkVersion(baseResponse);
                }
            });
        });
    }

    /**
     * Every listener receives the response, success or not.
     */
    public void checkServerStatus(final String access_token, final String svr_list) {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.checkServerStatus(access_token, svr_list);
            runOnUIThread(() ->
            {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).serverStatus(baseResponse);
                }
            });

        });
    }

    /**
     * Requests the list with argument 0 and passes every response, success or not, to each
     * listener.
     */
    public void loadServerList() {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.loadServerList(0);
            runOnUIThread(() ->
            {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).loadServerList(baseResponse);
                }
            });

        });
    }

    /**
     * Tourist login. It builds a request from two empty strings, and only the V2 path adds the
     * language flag. The request is kept in touristLoginRequest once it has been sent.
     */
    public void login(String flag) {
        this.language = flag;
        pool.execute(() -> {
            final BaseResponse<AccountInfo> finalBaseResponse;
            TouristLoginRequest touristLoginRequest = TouristLoginRequest.create("", "");
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.login_V1(touristLoginRequest);
            } else {
                touristLoginRequest.setLanguage(flag);
                finalBaseResponse = NetWorkUtil.login_V2(touristLoginRequest);
            }
            GameCenterSDK.this.touristLoginRequest = touristLoginRequest;
            runOnUIThread(() -> {
                // accountInfo is set before the loop, so the session updates even when no listener
                // is registered. Failures report login type 0, because this method takes no login
                // type.
                if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = finalBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        accountInfo = finalBaseResponse.getObject();
                        elvaTorListeners.get(i).loginSuccess(finalBaseResponse);
                    } else {
                        elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), 0);
                    }
                }
            });
        });
    }


    /**
     * Links a third-party identity to the account. On success accountInfo is replaced, and the
     * identity credential, the type as a string (3 becomes "3") and the email go to the data
     * module. The caller's loginType is echoed back in both callbacks.
     */
    public void bind(String authToken,
                     String payloadToken,
                     String email,
                     String identityCredential,
                     int identityType,
                     String name,
                     String extra,
                     int loginType) {
        pool.execute(() -> {
            final BaseResponse finalBaseResponse;
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.bind_V1(authToken, payloadToken, email, identityCredential,
                        identityType, name, extra);
            } else {

                finalBaseResponse = NetWorkUtil.bind_V2(authToken, payloadToken, email, identityCredential,
                        identityType, name, extra);
            }

            runOnUIThread(() -> {
                if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) finalBaseResponse.getObject();
                    ThirdData.getInstance().setBindInfo(identityCredential, "" + identityType, email);
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).bindSuccess(finalBaseResponse, loginType);
                    } else {
                        elvaTorListeners.get(i).bindFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), loginType);
                    }
                }
            });
        });
    }


    /**
     * Restores a session: V1 sends no token and V2 sends accessToken. Success replaces accountInfo
     * and is reported through loginSuccess; failures go through loginFailed with the caller's
     * loginType.
     */
    public void return_Life(String accessToken, int loginType) {
        pool.execute(() -> {
            final BaseResponse finalBaseResponse;
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.returnLife_V1();
            } else {
                finalBaseResponse = NetWorkUtil.returnLife_V2(accessToken);
            }

            runOnUIThread(() -> {
                if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) finalBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).loginSuccess(finalBaseResponse);
                    } else {
                        elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), loginType);
                    }
                }
            });
        });
    }




    /**
     * Requires a logged-in account. When accountInfo is null, no request is made. Each listener
     * instead gets a NOT_LOGIN response, built separately for that listener on the calling thread
     * rather than posted, whose jsonData carries the code and message.
     */
    public void createRole(final String role) {
        if (getInstance().getAccountInfo() == null) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.setCode(ErrorCode.Server.NOT_LOGIN.code);
                baseResponse.setMsg(ErrorCode.Server.NOT_LOGIN.msg);
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("code", ErrorCode.Server.NOT_LOGIN.code);
                    errorJson.put("message", ErrorCode.Server.NOT_LOGIN.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                baseResponse.setJsonData(errorJson.toString());
                elvaTorListeners.get(i).createRole(baseResponse);
            }
            return;
        }
        // A successful response replaces accountInfo; every listener gets the response either way.
        pool.execute(() -> {
            final BaseResponse finalBaseResponse = NetWorkUtil.create_role(role);
            runOnUIThread(() -> {
                if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) finalBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).createRole(finalBaseResponse);
                }
            });

        });
    }

    /**
     * Unlike createRole, this makes no login check before sending the request.
     */
    public void changeRole(final String role_id) {
        pool.execute(() -> {
            final BaseResponse finalBaseResponse = NetWorkUtil.change_role(role_id);
            runOnUIThread(() -> {
                if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) finalBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).changeRole(finalBaseResponse);
                }
            });

        });
    }


    /**
     * Verifies a third-party account without changing accountInfo; the result goes to
     * verifySuccess or verifyFailed.
     */
    public void authAccount(String accessToken,
                            String payloadToken,
                            String email,
                            String identityCredential,
                            int identityType,
                            String name,
                            String extra) {

        pool.execute(() -> {
            final BaseResponse finalBaseResponse;
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.auth_third_account_V1(accessToken, payloadToken, email, identityCredential,
                        identityType, name, extra);
            } else {
                finalBaseResponse = NetWorkUtil.auth_third_account_V2(accessToken, payloadToken, email, identityCredential,
                        identityType, name, extra);
            }

            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).verifySuccess(finalBaseResponse);
                    } else {
                        elvaTorListeners.get(i).verifyFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg());
                    }
                }
            });
        });
    }

    /**
     * Success goes to switchAccountSuccess without changing accountInfo here. Failure is reported
     * through loginFailed with loginType.
     */
    public void switchAccount(String authToken, String payloadToken,
                              String email,
                              String identityCredential,
                              int identityType,
                              String name,
                              String extra,
                              int loginType) {
        pool.execute(() -> {
            final BaseResponse finalBaseResponse;
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.switchAccount_V1(authToken, payloadToken, email, identityCredential, identityType, name, extra);
            } else {
                finalBaseResponse = NetWorkUtil.switchAccount_V2(authToken, payloadToken, email, identityCredential, identityType, name, extra);
            }

            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).switchAccountSuccess(finalBaseResponse);
                    } else {
                        elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), loginType);
                    }
                }
            });
        });

    }

    /**
     * Removes a linked identity; the caller's loginType is echoed in both callbacks.
     */
    public void unBind(String authToken,
                       String payloadToken,
                       String email,
                       String identityCredential,
                       int identityType,
                       String name,
                       String extra,
                       int loginType) {
        pool.execute(() -> {
            final BaseResponse finalBaseResponse;
            if (!isNew) {
                finalBaseResponse = NetWorkUtil.unBind_V1(authToken, payloadToken, email, identityCredential, identityType, name, extra);
            } else {
                finalBaseResponse = NetWorkUtil.unBind_V2(authToken, payloadToken, email, identityCredential, identityType, name, extra);
            }
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    // accountInfo is replaced inside the loop, so it changes only when at least
                    // one listener is registered.
                    if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                        accountInfo = (AccountInfo) finalBaseResponse.getObject();
                        elvaTorListeners.get(i).unBindSuccess(finalBaseResponse, loginType);
                    } else {
                        elvaTorListeners.get(i).unBindFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), loginType);

                    }
                }
            });
        });
    }


    /**
     * Fetches the server-issued device id. On success it is cached under star_device_id, which the
     * next init reads instead of calling again, and it is also set on SDKParams. On failure
     * nothing is stored, so the next init asks again.
     */
    public void getStarDeviceId() {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.starDeviceId();
            runOnUIThread(() -> {
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    InnerDeviceIdResult innerDeviceIdResult = (InnerDeviceIdResult) baseResponse.getObject();
                    ElvaTorUtil.saveDataToSharedPreferences(activity,
                            "star_device_id",
                            innerDeviceIdResult.getInner_device_id());
                    sdkParams.setStar_device_id(innerDeviceIdResult.getInner_device_id());
                    Logger.d("获取到自定义设备id：" + innerDeviceIdResult.getInner_device_id());
                }
            });
        });
    }


    /**
     * Fire-and-forget data report, queued on the pool.
     */
    public void reportDMA(final org.json.JSONObject params, final String appKey, final String event_id) {
        pool.execute(() -> NetWorkUtil.dataReport(params, appKey, event_id));
    }

    /**
     * The listener may be null; the response is delivered on the main thread whatever its code.
     */
    public void getMDAInfo(MDAListener listener) {
        pool.execute(() -> {
            BaseResponse baseResponse = NetWorkUtil.getMDAInfo();
            runOnUIThread(() -> {
                if (listener != null) {
                    listener.mdaResult(baseResponse);
                }
            });
        });
    }

    /**
     * Created on the first popup with the activity current at that moment, then reused by later
     * openMDA calls.
     */
    TermServiceDialog termServiceDialog;

    /**
     * Records the call time and the protocol settings on the singleton, then decides consent from
     * the cached enable_mda value.
     */
    public void openMDA(String userProtocol, String privateProtocol, boolean needSecondaryPopup) {

        GameCenterSDK.getInstance().startTime = System.currentTimeMillis();

        GameCenterSDK.getInstance().userProtocol = userProtocol;

        GameCenterSDK.getInstance().needSecondaryPopup = needSecondaryPopup;

        GameCenterSDK.getInstance().privateProtocol = privateProtocol;
        // An empty cache means the server is asked. A popup flag shows the term dialog and sends
        // no callback from here. No popup caches "true" and reports mdaResponse(1, 0). A failed
        // request reports (3, 0).
        String enableMDA = ElvaTorUtil.getDataFromSharedPreferences(activity, "enable_mda");
        if (TextUtils.isEmpty(enableMDA)) {
            GameCenterSDK.getInstance().getMDAInfo(new MDAListener() {
                @Override
                public void mdaResult(BaseResponse response) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mda = (MDAResponse) response.getObject();
                        if (mda.getPopup()) {
                            {
                                if (termServiceDialog == null) {
                                    termServiceDialog = new TermServiceDialog(activity);
                                }
                                termServiceDialog.setMDAResponse(mda);
                                // The dialog is updated with the latest response but shown only
                                // when not already visible, so repeated calls do not stack
                                // dialogs.
                                if (!termServiceDialog.isShowing()) {
                                    termServiceDialog.show();
                                }
                            }
                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(activity, "enable_mda", "true");
                            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                                GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                            }
                        }
                    } else {
                        for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                            GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                        }
                    }
                }
            });
        } else {
            // Cached values map to codes: "true" gives 1, "false" gives 2, and any other non-empty
            // value gives 3. For example, a cached "true" yields mdaResponse(1, 0) for each
            // listener without a network call.
            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                if ("true".equals(enableMDA)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                } else if ("false".equals(enableMDA)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2, 0);
                } else {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                }
            }
        }
    }


    /**
     * Fire-and-forget; the game name is concatenated with an empty string, so it is sent as text.
     */
    public void uploadMsgStatus(final String message_id, int click) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                NetWorkUtil.messageStatus(message_id, sdkParams.getGameName() + "", click);
            }
        });
    }


    /**
     * isCover chooses the cover-login request over the normal Play Games login; source is echoed
     * in loginFailed.
     */
    public void loginByPgs(final boolean isCover,
                           final String token,
                           final String name,
                           final String email,
                           final String phone,
                           final String identity_credential,
                           final int identity_type,
                           final int source) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse finalBaseResponse;
                if (isCover) {
                    finalBaseResponse = NetWorkUtil.coverLoginByPgs(token, name, email, phone,
                            identity_credential, identity_type);
                } else {
                    finalBaseResponse = NetWorkUtil.loginPGS(token, name, email, phone,
                            identity_credential, identity_type);
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // accountInfo is set inside the loop, so it is not updated when no
                        // listener is registered.
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                                accountInfo = (AccountInfo) finalBaseResponse.getObject();
                                elvaTorListeners.get(i).loginSuccess(finalBaseResponse);
                            } else {
                                elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), source);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches accounts through Play Games using both the t_ identity and the current one. The
     * outcome is reported as in switchAccount, but success also replaces accountInfo, inside the
     * loop.
     */
    public void switchLoginPgs(final String t_auth_token,
                               final String t_payload_token,
                               final String t_identity_credential,
                               final int t_identity_type,
                               final String auth_token,
                               final String identity_credential,
                               final int identity_type,
                               final int source) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse finalBaseResponse =

                        NetWorkUtil.switchAccountByPGS(t_auth_token, t_payload_token,
                                t_identity_credential, t_identity_type, auth_token,
                                identity_credential, identity_type);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                                accountInfo = (AccountInfo) finalBaseResponse.getObject();
                                elvaTorListeners.get(i).switchAccountSuccess(finalBaseResponse);
                            } else {
                                elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), source);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * With a dialog, the response is first handled on the dialog. Success dismisses it. Codes
     * 110097 and 110096 show a toast built from the password counters, 110043 shows its tip, and
     * any other failure shows the mapped error tip; each of these returns before listeners are
     * called. So with a dialog only success reaches listeners, while with a null dialog every
     * result does.
     */
    public void switchLoginPgsEmail(
            Dialog emailDialog,
            final String auth_token,
            final String e_credential,
            final String email,
            final int verify_type,
            final String identity_credential,
            final int identity_type,
            final int source) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse finalBaseResponse =

                        NetWorkUtil.switchMappingEmail(auth_token, e_credential,
                                email, verify_type, identity_credential, identity_type);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (emailDialog != null) {
                                int code = finalBaseResponse.getCode();
                                if (code == ErrorCode.Server.SUCCESS.code) {
                                    if (emailDialog.isShowing()) {
                                        emailDialog.dismiss();
                                    }
                                }
                                if (110097 == code || 110096 == code) {
                                    AccountInfo accountInfo = (AccountInfo) finalBaseResponse.getObject();
                                    // For example, a remaining count of 2 fills the first message
                                    // with "2". At 0 the freeze message uses the incorrect-attempt
                                    // count and the freeze time instead.
                                    int password_remain_cnt = accountInfo.getPassword_remain_cnt();
                                    if (password_remain_cnt > 0) {
                                        ToastUtilsKt.toast(activity.getString(R.string.star_pwdErrorTipsXX, password_remain_cnt + ""), activity);
                                    } else {
                                        ToastUtilsKt.toast(activity.getString(R.string.star_accountFreezingTipsXX, accountInfo.getPassword_incorrectly_cnt() + "", accountInfo.getIdentity_freeze_time()), activity);
                                    }
                                    return;
                                }
                                if (110043 == code) {
                                    ToastUtilsKt.toast(R.string.star_gc_theGameHasNotBeenBound_tips, activity);
                                    return;
                                }
                                if (code != ErrorCode.Server.SUCCESS.code) {
                                    ErrorCodeTipsUtils.INSTANCE.getErrorMsgIdFromCode(
                                            activity,
                                            finalBaseResponse.getCode(),
                                            true);
                                    return;
                                }

                            }
                        } catch (Exception e) {
                            // An exception while handling the dialog is printed, and control falls
                            // through to the listener loop below.
                            e.printStackTrace();
                        }
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (finalBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                                accountInfo = (AccountInfo) finalBaseResponse.getObject();
                                elvaTorListeners.get(i).switchAccountSuccess(finalBaseResponse);
                            } else {
                                elvaTorListeners.get(i).loginFailed(finalBaseResponse.getCode(), finalBaseResponse.getMsg(), source);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Empty input does nothing, and a value starting with http is opened as a URL. Anything else
     * needs a logged-in account, otherwise nothing happens. The value is parsed as JSON when it
     * starts with {, or otherwise wrapped as activity_uuid, then enriched with account, role,
     * server, signing keys, language and game. For example, abc becomes
     * {"activity_uuid":"abc","account_id":...}. Parse errors are printed, and nothing opens.
     */
    public void jumpStarWeb(Context context, String jumpInfo) {
        Logger.d("跳转 内部网页jumpInfo:" + jumpInfo);
        if (TextUtils.isEmpty(jumpInfo)) {
            return;
        }
        if (jumpInfo.startsWith("http")) {
            ThirdStarWeb.getInstance().jumpWeb(context, jumpInfo);
        } else {
            if (accountInfo != null) {
                try {
                    JSONObject jsonObject;
                    if (jumpInfo.startsWith("{")) {
                        jsonObject = new JSONObject(jumpInfo);
                    } else {
                        jsonObject = new JSONObject();
                        jsonObject.put("activity_uuid", jumpInfo);
                    }
                    jsonObject.put("account_id", accountInfo.getAccount_id() + "");
                    jsonObject.put("role_id", sdkParams.getRole_id());
                    jsonObject.put("server_id", sdkParams.getServer_id());
                    jsonObject.put("key", MConstant.INSTANCE.getSIGN_KEY());
                    jsonObject.put("public_key", MConstant.INSTANCE.getPUBLIC_KEY());
                    jsonObject.put("language", sdkParams.getDevice_language());
                    jsonObject.put("game_id", sdkParams.getGameName() + "");
                    ThirdStarWeb.getInstance().jumpWeb(context, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Also called from init with a null listener. Success updates isRiskDevice when the response
     * object is non-null. A listener receives the raw JSON, or, when that is empty, a
     * NETWORK_ERROR code and message built here, so it gets a JSON string in both cases.
     */
    public void getRiskControl(final OnRiskControListener listener) {
        pool.execute(() -> {
            BaseResponse baseResponse = NetWorkUtil.riskControl();
            runOnUIThread(() -> {
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    RiskControl riskControl = (RiskControl) baseResponse.getObject();
                    if (riskControl != null) {
                        isRiskDevice = riskControl.getDevice_is_risk_control();
                    }
                }
                if (listener != null) {
                    if (TextUtils.isEmpty(baseResponse.getJsonData())) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                            jsonObject.put("message", ErrorCode.Server.NETWORK_ERROR.msg);
                            listener.control(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        listener.control(baseResponse.getJsonData());
                    }
                }
            });
        });
    }


    /**
     * Holds a VK callback set by the host; this class only stores and returns it.
     */
    private VKCallBackListener vklistener;

    public VKCallBackListener getVKListener() {
        return vklistener;
    }

    public void setVKListener(VKCallBackListener vklistener) {
        this.vklistener = vklistener;
    }


    /**
     * Sends the token with the game name and the Facebook type. Every listener gets the response
     * JSON, whatever the code.
     */
    public void loadFaceBookFriends(String token) {
        pool.execute(() -> {
            final BaseResponse baseResponse = NetWorkUtil.loadFbFriends(token,
                    getSdkParams().getGameName(), ThirdConstants.ThirdType.FACEBOOK.type);
            runOnUIThread(() ->
            {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).loadFriendData(baseResponse.getJsonData());
                }
            });

        });
    }

    /**
     * Delegates to ThirdFB's login with argument 10.
     */
    public void loadFbFriends() {
        ThirdFB.getInstance().login(10);
    }

    /**
     * Delegates sharing to ThirdFB, using the given activity rather than the stored one.
     */
    public void shareToLink(Activity activity, String url) {
        ThirdFB.getInstance().share(activity, url);
    }


}
