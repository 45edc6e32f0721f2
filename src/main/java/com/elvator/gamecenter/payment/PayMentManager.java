/*
 * Provides one shared entry point for in-app payments across several stores. Initialization stores
 * the player identity and signing keys and starts each store integration. Order creation, product
 * lookup and purchase verification run as network calls on a single background thread, and their
 * results are posted back to the handler's thread. Each first-time verification is saved to a
 * local database first, and a 15-second timer retries saved orders one at a time until none
 * remain. The timer also skips a tick while a verification is in flight.
 */
package com.elvator.gamecenter.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.COrderRequest;
import com.elvator.gamecenter.bean.ClientConfigBean;
import com.elvator.gamecenter.payment.bean.PayParamsBean;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.VerifyOrderRequest;
import com.elvator.gamecenter.payment.db.SQLiteDB;
import com.elvator.gamecenter.payment.event.SuEvent;
import com.elvator.gamecenter.payment.http.HttpUtils;
import com.elvator.gamecenter.payment.interfaces.BuildOrderListener;
import com.elvator.gamecenter.payment.interfaces.Callback;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.OnResultListener;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.payment.interfaces.StarLoadingListener;
import com.elvator.gamecenter.payment.third.BaZarPayActivity;
import com.elvator.gamecenter.payment.third.ThirdCoins;
import com.elvator.gamecenter.payment.third.ThirdFlexion;
import com.elvator.gamecenter.payment.third.ThirdGPay;
import com.elvator.gamecenter.payment.third.ThirdGoogleV2;
import com.elvator.gamecenter.payment.third.ThirdHWPay;
import com.elvator.gamecenter.payment.third.ThirdStarCheckstand;
import com.elvator.gamecenter.payment.utils.ClientConfigUtils;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.payment.utils.SignUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Holds the player identity, the current activity and the retry-timer state, which the order and
 * verification calls read when they run.
 */
public class PayMentManager {

    /**
     * The identity fields are filled by initPaySDK and are read when a queued request runs, not
     * when it is queued.
     */
    public int gameId;
    public String server_id;
    public String role_id;
    public String account_id;

    /**
     * The config-driven initPaySDK overload always sets this to an empty string.
     */
    public String app_key;
    public Activity activity;
    /**
     * Only setAFisInit changes this flag; nothing else in this class reads it.
     */
    public boolean isInitAF = false;
    private static PayMentManager instance;

    public String sdkToken;

    //轮询重试验证逻辑
    private boolean isCheckingOrder = false;
    /**
     * The task and timer are replaced together by startTimerVerifyOrder, so at most one retry
     * schedule is active.
     */
    private TimerTask timerTask;
    private Timer timer;

    public Application application;

    /**
     * Created lazily on the first call; later calls return the same object and its stored state.
     */
    public static PayMentManager getInstance() {
        if (instance == null) {
            instance = new PayMentManager();
        }
        return instance;
    }

    public void initConfig(Context context) {
        initConfig(context, null);
    }

    /**
     * Must complete before initPaySDK, because that method returns early when the client config
     * has not loaded.
     */
    public void initConfig(Context context, String flavor) {
        ClientConfigUtils.INSTANCE.initConfig(context,flavor);
    }

    /**
     * Depends on activity, which is null until initPaySDK has run.
     */
    public String getPackageName() {
        return activity.getPackageName();
    }

    /**
     * 初始化🐿支付SDK
     */
    public void initPaySDK(Activity act, int gameId, String server_id, String role_id, String account_id, PayMentListener loadListener) {
        // If the config is not ready, nothing is initialized: no listener is set and no retry
        // timer starts.
        if (!ClientConfigUtils.INSTANCE.isInitClientSuccess()) {
            Logger.error("Star_Pay:获取配置文件异常");
            return;
        }
        ClientConfigBean config = ClientConfigUtils.INSTANCE.getAppConfig();
        Logger.d("PaySDK-initPaySDK:" + config);
        String env = config.gerEnvironmentType();
        String signKey = config.getSign_key();
        String publicKey = config.getSign_pub_key();

        Logger.setDebug("Release".equals(env));

        // The config path passes an empty app key and takes the environment and both keys from the
        // loaded config.
        initPaySDK(act, env, "", publicKey, signKey, gameId, server_id, role_id, account_id, loadListener);
    }

    /**
     * 初始化🐿SDK
     */
    public void initPaySDK(Activity activity, String env, String key, String publicKey, String signKey, int gameId, String server_id, String role_id, String account_id, PayMentListener loadListener) {
        // The listener registered here is the one that coinsPay and bazaarPay later pass to their
        // stores.
        NotifyManager.getInstance().setListener(loadListener);

        this.activity = activity;
        this.app_key = key;
        // Empty values leave earlier ids in place, so a second init with a blank role keeps the
        // previous role.
        if (!TextUtils.isEmpty(server_id)) {
            this.server_id = server_id;
        }
        this.gameId = gameId;
        if (!TextUtils.isEmpty(role_id)) {
            this.role_id = role_id;
        }
        if (!TextUtils.isEmpty(account_id)) {
            this.account_id = account_id;
        }
        //设置公钥
        SignUtil.INSTANCE.setPublicKey(publicKey);
        MConstant.INSTANCE.setSIGN_KEY(signKey);

        // The signing keys are set before any store integration starts.
        SuEvent.getInstance().init(activity.getApplication(), this.activity);

        //初始化谷歌支付
        ThirdGPay.getInstance().init(activity);
        //初始化华为支付
        ThirdHWPay.getInstance().init(activity);
        //开启验单重试机制。
        startTimerVerifyOrder();
        //初始化Google v2
        ThirdGoogleV2.getInstance().init(activity);

        //Star收银台
        ThirdStarCheckstand.Companion.getInstance().init(activity, env);
    }

    public void setLanguage(String language) {
        ThirdStarCheckstand.Companion.getInstance().setLanguage(language);
    }

    public void setAFisInit(boolean isInit) {
        this.isInitAF = isInit;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates this object, so
     * getInstance should first be called on a looper thread such as the main thread.
     */
    private final Handler mHandler = new Handler();

    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * One worker thread runs network calls in submission order, so two requests never overlap.
     */
    private final ExecutorService pool = Executors.newScheduledThreadPool(1);
    private final Gson _gson = new Gson();

    /**
     * 创建IBT订单
     *
     * @param cp_order_id
     * @param cp_product_id
     * @param currency_code
     * @param pay_channel
     * @param product_id
     * @param pay_type
     * @param price
     * @param quantity
     * @param price_amount_micros
     * @param listener
     */
    public void buildIBTOrder(final String cp_order_id, final String cp_product_id, final String currency_code, final String pay_channel, final String product_id, final int pay_type
            , final String price, int quantity, long price_amount_micros, BuildOrderListener listener) {
        // The HTTP call blocks the worker thread; the listener runs later on the handler's thread.
        pool.execute(() -> {
            final BaseResponse baseResponse = HttpUtils.buildIBTOrder(cp_order_id, server_id, role_id, account_id, cp_product_id,
                    currency_code, pay_channel, product_id, pay_type, price, quantity, price_amount_micros);
            runOnUIThread(() -> {
                if (listener != null) {
                    listener.onBack(baseResponse);
                }
            });
        });
    }

    /**
     * 创建 Checkstand 订单
     */
    public void createCheckstandOrder(final PayParamsBean payParams, BuildOrderListener listener) {
        pool.execute(() -> {
            final BaseResponse baseResponse = HttpUtils.createCheckstandOrder(payParams);
            runOnUIThread(() -> {
                if (listener != null) {
                    listener.onBack(baseResponse);
                }
            });
        });
    }

    /**
     * 加载商品后台产品ID商品信息
     *
     * @param channel
     * @param type
     * @param productIDs
     */
    public void loadGoodsDetails(int channel, int type, List<String> productIDs) {
        // Channel 1 is the first Google store path, 2 is Huawei and 3 is the Google v2 path.
        // Within the first two, type 1 loads one-time products and any other type loads
        // subscriptions. Other channel values do nothing.
        if (channel == 1) {
            //GooglePlay加载商品详情
            if (type == 1) {
                ThirdGPay.getInstance().loadAllSku(productIDs);
            } else {
                ThirdGPay.getInstance().loadSubsDetail(productIDs);
            }
        } else if (channel == 2) {
            //华为加载商品详情
            if (type == 1) {
                ThirdHWPay.getInstance().loadSkuDetails(productIDs);
            } else {
                ThirdHWPay.getInstance().loadSubsDetails(productIDs);
            }
        } else if (channel == 3) {
            ThirdGoogleV2.getInstance().loadAllSku(productIDs, "PUBLISHCENTER");
        }
    }

    /**
     * 查询 IBT 充值到账结果
     *
     * @param orderId
     * @param callback
     */
    public void checkIBTOrder(String orderId, Callback callback) {
        pool.execute(() -> {
            String result = HttpUtils.getIptCoinsPayResponse(orderId);
            runOnUIThread(() -> {
                if (callback != null) {
                    // Only the raw response string is delivered; the first callback argument is
                    // always null here.
                    callback.onBack(null, result);
                }
            });
        });
    }


    /**
     * 构建商品结算下订单
     *
     * @param cp_order_id
     * @param cp_product_id
     * @param currency_code
     * @param pay_channel
     * @param product_id
     * @param pay_type
     * @param price
     * @param quantity
     * @param price_amount_micros
     * @param listener
     */
    public void buildOrder(final String cp_order_id, final String cp_product_id, final String currency_code, final String pay_channel, final String product_id, final int pay_type
            , final String price, final int quantity, final long price_amount_micros, final BuildOrderListener listener) {
        pool.execute(() -> {
            // Same flow as buildIBTOrder, but it calls the regular order endpoint.
            final BaseResponse baseResponse = HttpUtils.buildOrder(cp_order_id, server_id, role_id, account_id, cp_product_id, currency_code
                    , pay_channel, product_id, pay_type, price, quantity, price_amount_micros);
            runOnUIThread(() -> {
                if (listener != null) {
                    listener.onBack(baseResponse);
                }
            });
        });
    }

    /**
     * 查单
     *
     * @param sys_order_id    系统订单，构建订单时会返回该订单号。
     * @param product_id      商品ID。
     * @param mark_price      商品展示金额。
     * @param purchase_token  购买凭证
     * @param payload         订单收据
     * @param quantity        数量
     * @param currency_code   货币代码
     */
    public void checkOrder(boolean task, final int pay_type, final String subscription_id, final String platform, final String server_id, final String role_id
            , final String sys_order_id, final String mark_price, final String product_id, final long price_amount_micros, final String purchase_token
            , final int quantity, final String payload, final String currency_code, String developerPayload, final String store, final String order_id, OnResultListener sResultListener) {
        // task is false on the first attempt from a purchase flow and true when the retry timer
        // calls. Setting isCheckingOrder on the worker makes the timer skip its ticks until the
        // result is handled.
        pool.execute(() -> {
            isCheckingOrder = true;
            // The order is saved before the network call, so if verification fails or the app
            // stops, the timer can retry it from the database.
            if (!task) {
                //第一次请求先保持订单信息
                SQLiteDB.getInstance(activity).saveData(pay_type, platform, subscription_id
                        , sys_order_id, product_id, price_amount_micros, purchase_token
                        , quantity, payload, mark_price, currency_code, developerPayload, store, order_id);
            }
            final BaseResponse baseResponse;
            // The platform string selects the endpoint. An unknown platform makes no request and
            // passes an empty BaseResponse down the same result path.
            if ("HUAWEI".equals(platform)) {
                baseResponse = HttpUtils.checkOrder_HW(subscription_id, pay_type, platform, server_id, role_id
                        , sys_order_id, mark_price, product_id, price_amount_micros, purchase_token, quantity, payload, currency_code);
            } else if ("GOOGLE".equals(platform)) {
                baseResponse = HttpUtils.checkOrder(pay_type, platform, server_id, role_id
                        , sys_order_id, mark_price, product_id, price_amount_micros, purchase_token, quantity, payload, currency_code);
            } else if ("BAZAAR".equals(platform)) {
                baseResponse = HttpUtils.checkOrder_BZ(pay_type, platform, server_id, role_id
                        , sys_order_id, mark_price, product_id, price_amount_micros, purchase_token, quantity, payload, currency_code, order_id);
            } else if ("FLEXION".equals(platform)) {
                baseResponse = HttpUtils.checkOrder_Fx(pay_type, platform, server_id, role_id
                        , sys_order_id, mark_price, product_id, price_amount_micros, purchase_token, quantity, payload, currency_code, developerPayload, store, order_id);
            } else {
                baseResponse = new BaseResponse<>();
            }

            runOnUIThread(() -> {
                isCheckingOrder = false;
                // Success and code 110055 both count as final and remove the record. Any other
                // code keeps the record for the timer to retry.
                if (baseResponse.getCode() != ResponseCode.Server.SUCCESS.code && baseResponse.getCode() != 110055) {
                    //非预期验单错误信息，首次验单时开启重试
                    if (!task) {
                        startTimerVerifyOrder();
                    }
                } else {
                    //验单成功或返回 110055 时，需要去除表中的记录
                    SQLiteDB.getInstance(activity).deleteData(sys_order_id, purchase_token);

                    //GOOGLE 验单成功时上报 AF 事件
                    if ("GOOGLE".equals(platform) && baseResponse.getCode() == ResponseCode.Server.SUCCESS.code) {
                        Logger.d("重试验单出现需要上报AF事件的Google订单");
                        String dataStr = baseResponse.getJsonData();
                        // The labeled block lets each failed check skip straight past the tracking
                        // call without nesting. Parse errors are caught so that the result
                        // listener below still runs.
                        report:
                        try {
                            if (TextUtils.isEmpty(dataStr)) {
                                break report;
                            }
                            JSONObject json = new JSONObject(dataStr);
                            int code = json.optInt("code", 0);
                            if (code != 20000) {
                                break report;
                            }
                            JSONObject data = json.optJSONObject("data");
                            if (data == null) break report;
                            int sandbox = data.optInt("sandbox", 0);
                            String sysOrderId = data.optString("sys_order_id", "");
                            String productID = data.optString("product_id", "");
                            double amount = data.optDouble("mark_price", 0);
                            // The purchase event is tracked only when sandbox is 2, with USD as
                            // the currency. For example, a mark_price of 4.99 is sent as "4.99",
                            // and 5 is sent as "5.0". Inside this lambda, role_id is the method
                            // parameter, while account_id is the field.
                            if (sandbox == 2) {
                                SuEvent.getInstance().trackPay(activity, amount + "", productID, productID, "", "USD", sysOrderId, account_id, role_id);
                            }
                        } catch (Throwable ex) {
                            Logger.e("验单出现异常：" + ex.getMessage());
                        }
                    }
                }

                // The timer passes a null listener, so retry results are only acted on through the
                // database.
                if (sResultListener != null) {
                    sResultListener.onResult(baseResponse);
                }
            });
        });
    }

    /**
     * 启用重试验单机制。
     */
    public void startTimerVerifyOrder() {
        Logger.d("验单重试Task开启！");
        // Any running schedule is cancelled and discarded before a new one is made, so repeated
        // calls do not stack timers.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // While a verification is in flight, the tick does nothing, so the same saved
                    // order is not sent twice at once.
                    if (isCheckingOrder) {
                        return;
                    }
                    //获取表中保存的一条订单数据，订单号为空则终止任务。
                    final COrderRequest request = SQLiteDB.getInstance(activity).queryFOrder(1);
                    //验单
                    if (!TextUtils.isEmpty(request.getSys_order_id())) {
                        //有订单，则开始重试验单。
                        checkOrder(true, request.getPay_type(), request.getSubscription_id()
                                , request.getPay_channel(), request.getServer_id(), request.getRole_id(), request.getSys_order_id()
                                , request.getPrice(), request.getProduct_id(), request.getPrice_amount_micros(), request.getPurchase_token()
                                , request.getQuantity(), request.getReceipt(), request.getCurrency_code(), request.getPayload(), request.getStore(), request.getTransaction_id(), null);
                    } else {
                        //没有订单要验单，则停止重试机制。
                        cancel();
                        // An empty database ends retries. They start again only when initPaySDK
                        // runs or a first-attempt verification fails.
                        timerTask.cancel();
                        timerTask = null;
                        timer.cancel();
                        timer = null;
                        Logger.d("无失败订单记录，取消验单重试Task！");
                    }
                } catch (Throwable ex) {
                    Logger.d("自动重试发生异常：" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            //每15s执行一次。
            timer.schedule(timerTask, 1000, 15 * 1000);
        }
    }


    /**
     * 根据不同支付渠道获取商品ID。
     *
     * @param channel
     * @param cpProductIds
     * @param listener
     */
    public void getProductIds(final String channel, List<String> cpProductIds, final OnQuerySkuListener listener) {
        pool.execute(() -> {
            final BaseResponse baseRespons = HttpUtils.getProductIds(channel, cpProductIds);
            runOnUIThread(() -> {
                // Only code 20000 counts as success, and the data is then cast to PidResponse. Any
                // other code reaches failed with the server's code and message.
                if (baseRespons.getCode() == 20000) {
                    if (listener != null) {
                        final PidResponse pidResponse = (PidResponse) baseRespons.getData();
                        listener.result(pidResponse);
                    }
                } else {
                    if (listener != null) {
                        listener.failed(baseRespons.getCode(), baseRespons.getMessage());
                    }
                }
            });
        });
    }


    /**
     * 验证华为订单批量
     *
     * @param verifyOrderRequestList（批量）
     */
    public void verifyBatchHw(final List<VerifyOrderRequest> verifyOrderRequestList) {
        pool.execute(() -> {
            final BaseResponse baseResponse = HttpUtils.consumeBatch(verifyOrderRequestList);
            runOnUIThread(() -> {
                // The batch result is only logged; no callback reports it.
                Logger.d("华为渠道批量验单结果:" + baseResponse.getCode());
            });
        });
    }

    /**
     * 谷歌支付
     *
     * @param outOrderId 外部订单号
     * @param productId  商品ID
     */
    public void googlePay(final String outOrderId, final String productId) {
        ThirdGPay.getInstance().tryPay(outOrderId, productId);
    }


    /**
     * 调起 Star 收银口
     *
     * @param payParamsJson 支付参数 JSON
     */
    public void launchStarPay(String payParamsJson, StarLoadingListener listener) {
        try {
            Logger.d("launchPay-payParams:" + payParamsJson);
            PayParamsBean payParams = _gson.fromJson(payParamsJson, PayParamsBean.class);
            // A missing pay channel becomes an empty string, so the equals check below cannot fail
            // on null.
            final String channel = payParams.getPay_channel() != null ? payParams.getPay_channel() : "";

            // Only the PUBLISHCENTER channel launches anything. Any other channel, or a null
            // activity, returns without calling the listener.
            if (channel.equals("PUBLISHCENTER") && activity != null) {
                //Star 收银台支付
                ThirdStarCheckstand.Companion.getInstance().launchCheckstand(activity, payParams, start -> {
                    listener.onLoading(start);
                    // The launch callback is a Kotlin function returning Unit, so the Java lambda
                    // returns null.
                    return null;
                });
            }

        } catch (Exception e) {
            // A JSON parse or launch error reports loading as stopped, so the caller can end its
            // loading state.
            Logger.error("launchPay-error:" + e.getMessage());
            listener.onLoading(false);
            e.printStackTrace();
        }
    }


    /**
     * 华为内购支付
     *
     * @param outOrderId 外部订单号
     * @param productId  商品ID
     */
    public void huaweiPay(final String outOrderId, final String productId) {
        ThirdHWPay.getInstance().pay(outOrderId, productId);
    }


    /**
     * ActivityResult中回调华为支付消耗。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void hwActivityResult(final int requestCode, final int resultCode, Intent data) {
        ThirdHWPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //----------------------------------------------IBT--------------------------------------------------------------
    //调用支付
    public void coinsPay(String productID, String sku_detail, String priceCurrencyCode, long priceAmountMicros, String outOrderId) {
        // Uses the listener registered in initPaySDK, so that init must run first.
        ThirdCoins.getInstance().startOneStepPayment(activity, productID, sku_detail, priceCurrencyCode, priceAmountMicros, outOrderId, NotifyManager.getInstance().getListener());
    }


    //-------------------------BaZaar---------------------------------------------------------------------------
    public void bazaarPay(final String cp_order_id, String product_id, String dypToken) {
        // Starts the Bazaar purchase screen from the stored activity, with the listener registered
        // during init.
        BaZarPayActivity.startBaZarPay(activity, product_id, cp_order_id, dypToken, NotifyManager.getInstance().getListener());
    }


    //---------------------------------------FLEXION-----------------------------------------------------------
    public void flexionCheckOrder(String orderId) {
        ThirdFlexion.getInstance().verifyOrder(orderId);
    }


    //-------------------------------------GooglePlay Billing Config 信息接口-------------------------------------------------------------------------
    public void getGooglePlayCountryCode(ThirdGPay.BillingConfigListener listener) {
        ThirdGPay.getInstance().getBillingConfigAsync(listener);
    }
}
