/*
 * Runs in-app payments through the Google Play Billing library for a game SDK, as one shared
 * instance. init connects a BillingClient. tryPay maps the game's product id to a store product
 * id, using cached catalogues, the payment server or a SharedPreferences copy, then looks up store
 * details, creates a server-side order and launches the billing flow. Completed purchases arrive
 * through the update listener, at setup, or from a 20-second polling task started after launch; a
 * new order id goes to handlePurchase, which consumes it, asks the server to verify it and reports
 * the result. The steps communicate through shared fields (current orders, product ids, isSub,
 * last handled order id), so init must run before tryPay, and loadAllSku/loadSubsDetail fill the
 * catalogues that tryPay searches first.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.PlatProduct;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.event.SuEvent;
import com.elvator.gamecenter.payment.interfaces.BuildOrderListener;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.OnResultListener;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds billing state between calls, so every caller must go through getInstance rather than
 * constructing its own copy; a second instance would have no connected client, no cached
 * catalogues and no deduplication of handled orders.
 */
public class ThirdGPay {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static ThirdGPay instance;
    /**
     * True when the product matched for the current payment has type 2. It selects SUBS instead of
     * INAPP queries in purchase, goodsType 26 in buildStarOrder and the subscription offer token
     * at launch. tryPay resets it to false at the start of each payment.
     */
    private boolean isSub = false;
    /**
     * Set only at the end of a successful init, so a call that stopped early because Play services
     * were missing can be repeated later.
     */
    private boolean isInit = false;
    /**
     * One-time product mapping (game id to store id and type) from the last non-empty loadAllSku
     * response; tryPay searches it first, and buildSkuDetails/buildProductDetails use its order
     * for the output list.
     */
    private final List<PlatProduct> products = new ArrayList<>();
    /**
     * Stays false until the first setup callback in init reports that the PRODUCT_DETAILS feature
     * is supported. Every query chooses between the ProductDetails API and the older SkuDetails
     * API from this flag, so calls made before setup finishes use the SkuDetails path.
     */
    public boolean support_product_type = false;// 是否支持新支付type
    /**
     * Game order id of the payment in progress; it is also sent when verifying any purchase,
     * including ones recovered from earlier sessions.
     */
    private String cpOrderId;
    /**
     * Game product id of the payment in progress, reported back in payComplete.
     */
    private String cp_productId;
    private String plat_order_id;
    /**
     * Store product id waiting to be bought. The payment connection listener buys it when
     * non-empty, and purchase() clears it once its details query is issued, so a later reconnect
     * does not start the same payment again.
     */
    private String mProductId;
    /**
     * Stored by init and used for event tracking, availability checks and launching the billing
     * flow.
     */
    private Activity mActivity;
    /**
     * Subscription mapping from the last loadSubsDetail response; tryPay searches it after
     * products, so a match here overrides a match in products.
     */
    private final List<PlatProduct> subs_products = new ArrayList<>();

    // 最近一次已处理的Google订单号，避免重复执行handlePurchase
    private String purchaseOrderId = "";
    /**
     * Null until init succeeds, and stays null when Play services are unavailable; most methods
     * return or skip work when it is null.
     */
    public BillingClient billingClient;

    // 添加调度任务相关变量
    private ScheduledExecutorService scheduler; // 调度任务
    /**
     * Handle of the running polling task, used both to avoid starting a second one and to cancel
     * it.
     */
    private ScheduledFuture<?> purchaseQueryTask; // 定时任务句柄
    private final long QUERY_INTERVAL_SECONDS = 20; // 查询间隔20秒
    /**
     * With a fixed delay of QUERY_INTERVAL_SECONDS between runs, 30 runs cover about 30 × 20 = 600
     * seconds plus the time the queries themselves take.
     */
    private final int MAX_SCHEDULED_QUERY_RETRIES = 30; // 10分钟 = 600秒, 20秒 * 30次 = 600秒
    /**
     * Incremented on the scheduler thread and reset from billing callbacks and the calling thread,
     * hence volatile so each thread reads the latest value.
     */
    private volatile int scheduledQueryRetryCount = 0; // 定时查询重试次数

    /**
     * Store identifier passed to the payment server for product lookup, order creation and
     * verification, and to the listener's catalogue callbacks.
     */
    private final String storeName = "GOOGLE";

    /**
     * Purchase most recently passed to ackPurchase. The acknowledgement listener is a single
     * shared field, so it reads this to know which purchase to verify once acknowledgement
     * succeeds.
     */
    private Purchase subPurchase;

    /**
     * Receives the outcome of billing flows launched by buildStarOrder. On OK it logs the
     * purchases, stops polling because a result has arrived, and sends new PURCHASED orders to
     * handlePurchase; otherwise it maps the response to payCancel or payFailed on the
     * NotifyManager listener.
     */
    private final PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Logger.d("通过PurchasesUpdatedListener收到了支付结果回调！！！");
            Map<String, Object> extraData = getPurchasesUpdatedEventData(purchases);
            SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

            // 收到成功支付回调，停止定时器
            stopPurchaseQueryScheduler();

            // Only purchases in the PURCHASED state are handled; a pending purchase is left for
            // the setup-time or polling queries to pick up once it completes.
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    // Deduplication against the last handled order: if the same order id arrives
                    // again here and from a query before verification clears purchaseOrderId,
                    // handlePurchase runs once for it.
                    if(!Objects.equals(purchaseOrderId,purchases.get(i).getOrderId())){
                        purchaseOrderId = purchases.get(i).getOrderId();
                        handlePurchase(purchases.get(i));
                    }else{
                        Logger.d("当前订单已经执行handlePurchase了，不需要再重复执行");
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            // Service timeouts and all other non-OK, non-cancel codes reach the game the same way,
            // through payFailed with the billing code and debug message; the listener may be
            // absent, so each branch checks it first.
            if (NotifyManager.getInstance().getListener() != null) {
                NotifyManager.getInstance().getListener().payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel is reported separately, without a code, so the game can tell it apart
            // from a failure.
            if (NotifyManager.getInstance().getListener() != null) {
                NotifyManager.getInstance().getListener().payCancel();
            }
        } else {
            if (NotifyManager.getInstance().getListener() != null) {
                NotifyManager.getInstance().getListener().payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    };


    /**
     * Synchronized so two threads calling at the same time cannot create two instances.
     */
    public static synchronized ThirdGPay getInstance() {
        if (instance == null) {
            instance = new ThirdGPay();
        }
        return instance;
    }

    /**
     * Sets up the billing connection once. Order matters: the activity is stored before the
     * availability check so tryPay can still test availability, and the client is built with the
     * update listener so launched flows report back to purchaseUpdateListener.
     */
    public void init(Activity activity) {
        if (isInit) {
            return;
        }
        this.mActivity = activity;
        // Returning before isInit is set leaves billingClient null and lets a later init try
        // again.
        if (isPlayServicesUnavailable(activity)) {
            Logger.d("google service is not available");
            return;
        }

        // The library requires pending purchases to be enabled on the builder before build;
        // purchases still pending are then delivered with a PENDING state, which the handlers
        // skip.
        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The feature check runs before the setup result is tested, so
                // support_product_type is decided at the first setup callback even if setup itself
                // failed.
                BillingResult res = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    support_product_type = true;
                }

                // On a successful connection, purchased items left unconsumed or unverified from
                // earlier sessions are recovered by querying both product types.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    queryPurchase();
                    querySubsOrder();
                }
            }

            // Disconnection of this first connection is ignored; payments reconnect through
            // billingClientStateListener, which restarts the connection itself.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Reached whether or not the connection later succeeds, so init is not repeated after the
        // client has been built.
        isInit = true;
    }

    /**
     * Any availability code other than SUCCESS (missing, disabled, needing an update and so on)
     * counts as unavailable.
     */
    public static boolean isPlayServicesUnavailable(Activity activity) {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        return code != ConnectionResult.SUCCESS;
    }

    /**
     * Finds one-time purchases the store still reports as owned and routes new PURCHASED ones to
     * handlePurchase. Called at setup and by the polling task; results arrive asynchronously in
     * the callback.
     */
    public void queryPurchase() {
        if (billingClient == null) {
            return;
        }


        QueryPurchasesParams params;
        // The constant must match the API family detected at setup, the same choice made for every
        // other query.
        if(support_product_type){
            params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        }else{
            params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
        }
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {

            // The result is tracked before the response code is checked, so failed queries are
            // recorded too, with whatever list the callback supplied.
            Map<String, Object> extraData = new HashMap<>();
            // Keys are indexed by position: two purchases give purchase_token0, gpa_order_id0,
            // purchase_token1, gpa_order_id1 and so on, with order_num "2".
            extraData.put("order_num", purchases.size() + "");

            for (int i = 0; i < purchases.size(); i++) {
                extraData.put("purchase_token" + i, purchases.get(i).getPurchaseToken());
                extraData.put("gpa_order_id" + i, purchases.get(i).getOrderId());
                extraData.put("gpa_order_status" + i, purchases.get(i).getPurchaseState() + "");
            }
            extraData.put("payment_event_name", "query_order_result");
            SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

            // Process the result.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Any non-empty result stops polling, including one whose purchases are all still
                // pending; an empty result leaves the polling task running.
                if (!purchases.isEmpty()) {
                    // 查询到订单，停止定时器
                    stopPurchaseQueryScheduler();

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Logger.d("查询到未消耗的订单："+ purchase.getPurchaseToken());

                            // Same deduplication as the update listener; the first PURCHASED order
                            // with a new id is handled, and later ones in the same list are
                            // compared against that id in turn.
                            if(!Objects.equals(purchaseOrderId,purchase.getOrderId())){
                                purchaseOrderId = purchase.getOrderId();
                                handlePurchase(purchase);
                            }else{
                                Logger.d("当前订单已经执行handlePurchase了，不需要再重复执行");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Subscription counterpart of queryPurchase: same dedupe and polling stop, but without event
     * tracking of the query result.
     */
    public void querySubsOrder() {
        if (billingClient == null) {
            return;
        }

        QueryPurchasesParams params;
        if(support_product_type){
            params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        }else{
            params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        }

        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // Process the result.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!purchases.isEmpty()) {
                    // 查询到订单，停止定时器
                    stopPurchaseQueryScheduler();

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if(!Objects.equals(purchaseOrderId,purchase.getOrderId())){
                                purchaseOrderId = purchase.getOrderId();
                                handlePurchase(purchase);
                            }else{
                                Logger.d("当前订单已经执行handlePurchase了，不需要再重复执行");
                            }
                        }
                    }
                }
            }
        });
    }

    @NonNull
    private Map<String, Object> getPurchasesUpdatedEventData(List<Purchase> purchases) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("update_purchase_size", purchases.size());
        if (!purchases.isEmpty()) {
            int i = 0;
            while (i < purchases.size()) {
                extraData.put("update_order_id_" + i, purchases.get(i).getOrderId());
                extraData.put("update_order_status_" + i, purchases.get(i).getPurchaseState());
                extraData.put("update_order_token_" + i, purchases.get(i).getPurchaseToken());
                i++;
            }
        }
        extraData.put("payment_event_name", "update_purchase_order");
        return extraData;
    }

    /**
     * Starts a payment for a game order and product. It records the order in shared fields,
     * resolves the store product id from the cached catalogues, and when found starts a connection
     * whose setup callback (billingClientStateListener) calls purchase; when not found it asks the
     * server through loadProductId, which then starts the same connection.
     */
    public void tryPay(String orderId, String cp_ProductId) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("cp_order_id", orderId);
        extraData.put("server_id", PayMentManager.getInstance().server_id);
        extraData.put("role_id", PayMentManager.getInstance().role_id);
        extraData.put("cp_product_id", cp_ProductId);
        extraData.put("payment_event_name", "start_payment");
        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

        //判断SDK侧是否可用
        if (isPlayServicesUnavailable(mActivity)) {
            NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ResponseCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
        }

        // Per-payment state is reset here; mProductId must start empty so the catalogue search can
        // tell found from not found.
        isSub = false;
        this.cp_productId = cp_ProductId;
        mProductId = "";
        cpOrderId = orderId;
        // The cached catalogues are searched only when the one-time list is non-empty; otherwise
        // the server is asked even if subs_products already holds the product.
        if (!products.isEmpty()) {
            for (int i = 0; i < products.size(); i++) {
                if (Objects.equals(products.get(i).getCp_product_id(), cp_ProductId)) {
                    mProductId = products.get(i).getProduct_id();
                    // Type 2 is the value the code treats as a subscription; any other type keeps
                    // isSub false.
                    if (products.get(i).getType() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            // Runs even after a match in products, so the same game id present in both lists ends
            // with the subscription's store id.
            for (int i = 0; i < subs_products.size(); i++) {
                if (Objects.equals(subs_products.get(i).getCp_product_id(), cp_ProductId)) {
                    mProductId = subs_products.get(i).getProduct_id();
                    if (subs_products.get(i).getType() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            // Empty means neither catalogue had the game id, so the server lookup takes over and
            // is responsible for starting the connection.
            if (TextUtils.isEmpty(mProductId)) {
                //在集合中没有找到，获取商品信息
                loadProductId(cp_ProductId);
                return;
            }

            // Starting the connection is the trigger for the next step: the payment listener's
            // setup callback reads mProductId and, if set, calls purchase.
            if (billingClient != null) {
                billingClient.startConnection(billingClientStateListener);
            }
        } else {
            //如果没有商品，获取
            loadProductId(cp_ProductId);
        }
    }

    /**
     * Resolves one game product id to a store id through the payment server. On success or on the
     * cached fallback it sets mProductId/isSub and starts the payment connection; with neither, it
     * reports payFailed.
     */
    private void loadProductId(String cp_ProductId) {
        List<String> ids = new ArrayList<>();
        ids.add(cp_ProductId);
        PayMentManager.getInstance().getProductIds(storeName, ids, new OnQuerySkuListener() {
            @Override
            public void result(PidResponse res) {
                if (res == null) {
                    return;
                }
                // An empty list from the server reports payFailed with code 119009 and stops the
                // payment.
                if (res.getProduct_ids().isEmpty()) {
                    if (NotifyManager.getInstance().getListener() != null) {
                        NotifyManager.getInstance().getListener().payFailed(119009, "plat has no goods Ids");
                    }
                    return;
                }
                // The first entry whose game id matches wins; if none matches, mProductId stays
                // empty and the setup callback skips purchase.
                for (int i = 0; i < res.getProduct_ids().size(); i++) {
                    if (Objects.equals(res.getProduct_ids().get(i).getCp_product_id(), cp_ProductId)) {
                        mProductId = res.getProduct_ids().get(i).getProduct_id();
                        if (res.getProduct_ids().get(i).getType() == 2) {
                            isSub = true;
                        }
                        break;
                    }

                }
                if (billingClient != null) {
                    billingClient.startConnection(billingClientStateListener);
                }
            }

            @Override
            public void failed(int code, String msg) {
                //网络错误，先使用本地缓存
                String goods_info = ElvaTorUtil.getDataFromSharedPreferences(mActivity, "productIds");

                if (!TextUtils.isEmpty(goods_info)) {
                    Gson gson = new Gson();
                    // The cached text is the Gson form of a PidResponse, so it parses back to the
                    // same structure; an empty cached product list ends the attempt without a
                    // callback.
                    PidResponse res = gson.fromJson(goods_info, PidResponse.class);
                    if (res == null) {
                        return;
                    }
                    if (res.getProduct_ids().isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < res.getProduct_ids().size(); i++) {
                        if (Objects.equals(res.getProduct_ids().get(i).getCp_product_id(), cp_ProductId)) {
                            mProductId = res.getProduct_ids().get(i).getProduct_id();
                            if (res.getProduct_ids().get(i).getType() == 2) {
                                isSub = true;
                            }
                            break;
                        }
                    }
                    if (billingClient != null) {
                        billingClient.startConnection(billingClientStateListener);
                    }
                } else {
                    if (NotifyManager.getInstance().getListener() != null) {
                        NotifyManager.getInstance().getListener().payFailed(119009, "plat server not found goods ids");
                    }
                }
            }
        });
    }

    final
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // purchase() empties mProductId right after issuing its query, so a later
                // reconnect through this listener does not start a second payment.
                if (!TextUtils.isEmpty(mProductId)) {
                    purchase(mProductId);
                }
            } else {
                if (NotifyManager.getInstance().getListener() != null) {
                    NotifyManager.getInstance().getListener().payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects on every disconnect, reusing this listener, so a pending mProductId is
            // bought once the service is back.
            if (billingClient != null) {
                billingClient.startConnection(billingClientStateListener);
            }
        }
    };

    //获取所有商品信息
    public void loadAllSku(List<String> list) {
        // Loads the one-time catalogue: the server maps the game ids to store ids, the mapping is
        // cached in memory and SharedPreferences, then store details are queried and converted by
        // buildSkuDetails or buildProductDetails into loadSkuSuccess. A null or empty input list
        // returns without any callback.
        if (list == null) {
            return;
        }
        // Catches anything thrown while issuing the server request and reports it as loadskuFailed
        // with 119011; errors inside later asynchronous callbacks are not covered by this block.
        try {
            if (list.isEmpty()) {
                return;
            }

            PayMentManager.getInstance().getProductIds(storeName, list, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse res) {
                    if (res == null) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", storeName);
                        return;
                    }
                    if (res.getProduct_ids().isEmpty()) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", storeName);
                        return;
                    }

                    // The in-memory catalogue is replaced only after a non-empty response, so an
                    // empty or failed response keeps the previous one.
                    products.clear();
                    products.addAll(res.getProduct_ids());
                    String productInfo = new Gson().toJson(res);

                    //保存商品信息用于网络兜底
                    ElvaTorUtil.saveDataToSharedPreferences(mActivity, "productIds", productInfo);
                    List<String> googleIDs = new ArrayList<>();
                    List<PlatProduct> id = res.getProduct_ids();
                    if (id == null) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", storeName);
                        return;
                    }
                    // Collects store ids in server order, skipping null entries.
                    for (int i = 0; i < id.size(); i++) {
                        if (res.getProduct_ids().get(i) != null) {
                            googleIDs.add(id.get(i).getProduct_id());
                        }
                    }
                    // A fresh connection is started for this load; the store query runs only in
                    // its setup callback, after support_product_type may have been set by init.
                    if (!googleIDs.isEmpty() && billingClient != null) {
                        billingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Older SkuDetails API path, used when product details are not
                                    // supported; failure reports code 119010.
                                    if (!support_product_type) {
                                        SkuDetailsParams.Builder params2 = SkuDetailsParams.newBuilder();
                                        params2.setSkusList(googleIDs).setType(BillingClient.SkuType.INAPP);
                                        billingClient.querySkuDetailsAsync(params2.build(),
                                                (billingResult1, skuDetailsList) -> {
                                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        buildSkuDetails(skuDetailsList);
                                                    } else {
                                                        Logger.d("获取全部商品信息失败。" + billingResult1.getResponseCode() + "," + billingResult1.getDebugMessage());
                                                        NotifyManager.getInstance().getListener().loadskuFailed(119010, "BillingServiceDisconnected", storeName);
                                                    }
                                                }
                                        );
                                    } else {
                                        // ProductDetails path: one INAPP entry per store id;
                                        // failure reports code 119011.
                                        List<QueryProductDetailsParams.Product> params = new ArrayList<>();
                                        for (int i = 0; i < googleIDs.size(); i++) {
                                            params.add(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(googleIDs.get(i))
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build());
                                        }
                                        QueryProductDetailsParams.Builder params6 =
                                                QueryProductDetailsParams.newBuilder()
                                                        .setProductList(params);

                                        billingClient.queryProductDetailsAsync(
                                                params6.build(),
                                                (billingResult1, productDetailsList) -> {
                                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        buildProductDetails(productDetailsList);
                                                    } else {
                                                        Logger.d("获取全部商品信息失败。" + billingResult1.getResponseCode() + "," + billingResult1.getDebugMessage());
                                                        NotifyManager.getInstance().getListener().loadskuFailed(119011, "BillingServiceDisconnected", storeName);
                                                    }
                                                }
                                        );
                                    }
                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {
                                // A disconnect during the load ends it with loadskuFailed; unlike
                                // the payment listener, it does not reconnect.
                                NotifyManager.getInstance().getListener().loadskuFailed(119011, "BillingServiceDisconnected", storeName);
                            }
                        });
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    NotifyManager.getInstance().getListener().loadskuFailed(code, msg, storeName);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Synchronous errors while requesting the catalogue are reported with code 119011 and
            // the store name.
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "Billing Service connect error", storeName);
        }
    }

    /**
     * Loads the subscription catalogue: the server maps game ids to store ids into subs_products,
     * then SUBS details are queried and converted by buildProductSubsDetails or buildSubsDetails
     * into loadsubSuccess.
     */
    public void loadSubsDetail(List<String> list) {
        Logger.d("start loadSubsDetail,please waiting...");
        if (list == null) {
            return;
        }
        try {
            if (list.isEmpty()) {
                return;
            }
            String goodsIds = "";
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(goodsIds)) {
                    goodsIds = list.get(i);
                } else {
                    goodsIds = goodsIds + "," + list.get(i);
                }
            }
            PayMentManager.getInstance().getProductIds(storeName, list, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse res) {
                    // Replaced on every server response, unlike products which keeps its previous
                    // contents on an empty response.
                    subs_products.clear();
                    subs_products.addAll(res.getProduct_ids());
                    List<String> ids = new ArrayList<>();
                    List<QueryProductDetailsParams.Product> params = new ArrayList<>();
                    for (PlatProduct p : subs_products) {
                        ids.add(p.getProduct_id());
                        // Both the id list and the ProductDetails entries are built, so either API
                        // family can be queried without a second pass.
                        params.add(QueryProductDetailsParams.Product.newBuilder().setProductId(p.getProduct_id()).setProductType(BillingClient.ProductType.SUBS).build());
                    }
                    // No store ids or no client reports loadsubFailed; otherwise the API family
                    // chosen at setup is queried, with failure codes 119011 for ProductDetails and
                    // 119010 for SkuDetails.
                    if (ids.isEmpty() || billingClient == null) {
                        NotifyManager.getInstance().getListener().loadsubFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                    } else if (support_product_type) {
                        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(params).build(), (result, details) -> {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                buildProductSubsDetails(details);
                            } else {
                                NotifyManager.getInstance().getListener().loadsubFailed(119011, result.getDebugMessage());
                            }
                        });
                    } else {
                        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.SUBS).build(), (result, details) -> {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                buildSubsDetails(details);
                            } else {
                                NotifyManager.getInstance().getListener().loadsubFailed(119010, result.getDebugMessage());
                            }
                        });
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    NotifyManager.getInstance().getListener().loadsubFailed(code, msg);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts SkuDetails subscription results to StarSkuDetail in store order. The game id is
     * found by scanning subs_products; if several entries share the store id the last one wins,
     * and with no match the product id is left unset. Any exception reports loadsubFailed 119011.
     */
    private void buildSubsDetails(List<SkuDetails> list) {
        try {
            List<StarSkuDetail> skus = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {

                    StarSkuDetail starSkuDetail = new StarSkuDetail();
                    starSkuDetail.setDescription(list.get(i).getDescription());
                    for (int j = 0; j < subs_products.size(); j++) {
                        if (Objects.equals(subs_products.get(j).getProduct_id(), list.get(i).getSku())) {
                            starSkuDetail.setProductId(subs_products.get(j).getCp_product_id());
                        }
                    }
                    starSkuDetail.setPrice(list.get(i).getPrice());
                    starSkuDetail.setPrice_amount_micros(list.get(i).getPriceAmountMicros());
                    starSkuDetail.setPrice_currency_code(list.get(i).getPriceCurrencyCode());
                    starSkuDetail.setTitle(list.get(i).getTitle());
                    starSkuDetail.setType(list.get(i).getType());
                    skus.add(starSkuDetail);
                }
            }

            NotifyManager.getInstance().getListener().loadsubSuccess(skus);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadsubFailed(119011, "other error");
        }
    }

    /**
     * ProductDetails version of buildSubsDetails: the displayed price, micros and currency come
     * from the first pricing phase of the first subscription offer, and a product without offers
     * throws, which the catch turns into loadsubFailed 119011 for the whole list.
     */
    private void buildProductSubsDetails(List<ProductDetails> list) {
        try {
            List<StarSkuDetail> skus = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {

                    StarSkuDetail starSkuDetail = new StarSkuDetail();
                    starSkuDetail.setDescription(list.get(i).getDescription());
                    for (int j = 0; j < subs_products.size(); j++) {
                        if (Objects.equals(subs_products.get(j).getProduct_id(), list.get(i).getProductId())) {
                            starSkuDetail.setProductId(subs_products.get(j).getCp_product_id());
                        }
                    }
                    starSkuDetail.setPrice(list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    starSkuDetail.setPrice_amount_micros(list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
                    starSkuDetail.setPrice_currency_code(list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                    starSkuDetail.setTitle(list.get(i).getTitle());
                    starSkuDetail.setType(list.get(i).getProductType());
                    skus.add(starSkuDetail);
                }
            }

            NotifyManager.getInstance().getListener().loadsubSuccess(skus);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadsubFailed(119011, "other error");
        }
    }

    /**
     * Last built one-time catalogue, in products order; loadRecommendSKU reads its first element
     * to reuse a price during verification.
     */
    private final List<StarSkuDetail> starSkuDetails = new ArrayList<>();

    /**
     * Rebuilds starSkuDetails from SkuDetails results in products order, not store order: products
     * [B, A] with the store returning [A, B] yields [B, A]. Products the store did not return are
     * dropped, and the first matching store entry is used for each.
     */
    private void buildSkuDetails(List<SkuDetails> list) {
        try {
            starSkuDetails.clear();
            //要按照集合顺序来
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) {
                        if (Objects.equals(products.get(i).getProduct_id(), list.get(j).getSku())) {
                            StarSkuDetail starSkuDetail = getStarSkuDetail(list, j, i);
                            starSkuDetails.add(starSkuDetail);
                            break;
                        }
                    }
                }
            }
            JSONObject json = new JSONObject();
            json.put("code", 20000);
            json.put("data", starSkuDetails);
            json.put("message", "ok");
            NotifyManager.getInstance().getListener().loadSkuSuccess(starSkuDetails, storeName);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "other error", storeName);
        }
    }

    /**
     * Copies one store entry (index j in the store list) into a StarSkuDetail and labels it with
     * the game id of products entry i; the local price fields come from the original, pre-discount
     * price.
     */
    @NonNull
    private StarSkuDetail getStarSkuDetail(List<SkuDetails> list, int j, int i) {
        StarSkuDetail starSkuDetail = new StarSkuDetail();
        starSkuDetail.setDescription(list.get(j).getDescription());
        starSkuDetail.setPrice(list.get(j).getPrice());
        starSkuDetail.setLocal_price(list.get(j).getOriginalPrice());
        starSkuDetail.setLocal_price_amount_micros(list.get(j).getOriginalPriceAmountMicros());
        starSkuDetail.setPrice_amount_micros(list.get(j).getPriceAmountMicros());
        starSkuDetail.setPrice_currency_code(list.get(j).getPriceCurrencyCode());
        starSkuDetail.setTitle(list.get(j).getTitle());
        starSkuDetail.setType(list.get(j).getType());
        starSkuDetail.setProductId(products.get(i).getCp_product_id());
        return starSkuDetail;
    }

    /**
     * ProductDetails counterpart of buildSkuDetails with the same ordering and matching, reporting
     * loadSkuSuccess or loadskuFailed 119011 on any exception.
     */
    private void buildProductDetails(List<ProductDetails> list) {
        try {
            starSkuDetails.clear();
            //要按照集合顺序来
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) {
                        if (Objects.equals(products.get(i).getProduct_id(), list.get(j).getProductId())) {
                            StarSkuDetail starSkuDetail = getSkuDetail(list, j, i);
                            starSkuDetails.add(starSkuDetail);
                            break;
                        }
                    }
                }
            }
            NotifyManager.getInstance().getListener().loadSkuSuccess(starSkuDetails, storeName);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "other error", storeName);
        }
    }

    @NonNull
    private StarSkuDetail getSkuDetail(List<ProductDetails> list, int j, int i) {
        StarSkuDetail starSkuDetail = new StarSkuDetail();
        starSkuDetail.setDescription(list.get(j).getDescription());
        starSkuDetail.setPrice(Objects.requireNonNull(list.get(j).getOneTimePurchaseOfferDetails()).getFormattedPrice());
        starSkuDetail.setPrice_amount_micros(Objects.requireNonNull(list.get(j).getOneTimePurchaseOfferDetails()).getPriceAmountMicros());
        starSkuDetail.setPrice_currency_code(Objects.requireNonNull(list.get(j).getOneTimePurchaseOfferDetails()).getPriceCurrencyCode());
        starSkuDetail.setTitle(list.get(j).getTitle());
        starSkuDetail.setType(list.get(j).getProductType());
        starSkuDetail.setProductId(products.get(i).getCp_product_id());
        return starSkuDetail;
    }


    /**
     * Creates the server order, then launches the billing flow. Exactly one of productDetails and
     * skuDetails is non-null, matching support_product_type; price and micros come from the store
     * details and are sent to the server with the order.
     */
    private void buildStarOrder(String cp_orderId, String cpProductId, String price, long micros, String currency_code, ProductDetails productDetails, SkuDetails skuDetails) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("cp_order_id", cp_orderId);
        extraData.put("server_id", PayMentManager.getInstance().server_id);
        extraData.put("role_id", PayMentManager.getInstance().role_id);
        extraData.put("cp_product_id", cpProductId);
        extraData.put("payment_event_name", "start_build_plat_order");
        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

        // Goods type sent to the server: 26 for a subscription payment, 1 for a one-time payment.
        int goodsType = 1;
        if (isSub) {
            goodsType = 26;
        }
        PayMentManager.getInstance().buildOrder(cp_orderId, cpProductId, currency_code, storeName, "", goodsType, price, 1, micros, new BuildOrderListener() {
            @Override
            public void onBack(BaseResponse<OrderDetail> orderDetailBaseResponse) {
                int code = orderDetailBaseResponse.getCode();

                Map<String, Object> extraData = new HashMap<>();
                extraData.put("server_id", PayMentManager.getInstance().server_id);
                extraData.put("role_id", PayMentManager.getInstance().role_id);
                extraData.put("cp_product_id", cpProductId);
                extraData.put("cp_order_id", cp_orderId);
                extraData.put("build_result_code", orderDetailBaseResponse.getCode());
                // Response code 20000 is treated as success; only then is the server order id
                // added to the tracking data.
                if (orderDetailBaseResponse.getCode() == 20000) {
                    OrderDetail detail = orderDetailBaseResponse.getData();
                    if (detail != null) {
                        extraData.put("plat_order_id", detail.getSys_order_id());
                    }
                }
                extraData.put("payment_event_name", "build_plat_order_result");
                SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

                if (code == 20000) {
                    OrderDetail detail = orderDetailBaseResponse.getData();
                    // The server order id must be non-empty, because it is what links the store
                    // purchase back to this order during verification.
                    plat_order_id = detail.getSys_order_id();
                    if (TextUtils.isEmpty(plat_order_id)) {
                        if (NotifyManager.getInstance().getListener() != null) {
                            NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.BUILD_ORDER_FAILED.code, ResponseCode.Server.BUILD_ORDER_FAILED.msg);
                        }
                        return;
                    }
                    BillingFlowParams flowParams;
                    if (support_product_type) {
                        BillingFlowParams.ProductDetailsParams params;
                        if (isSub) {
                            // Subscriptions need an offer token, taken from the first subscription
                            // offer; one-time products are launched without one.
                            params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build();
                        } else {
                            params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
                        }
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(params);
                        flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedProfileId(plat_order_id).setObfuscatedAccountId(PayMentManager.getInstance().gameId + "_" + PayMentManager.getInstance().account_id + "_" + PayMentManager.getInstance().role_id).build();
                    } else {
                        flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedProfileId(plat_order_id).setObfuscatedAccountId(PayMentManager.getInstance().gameId + "_" + PayMentManager.getInstance().account_id + "_" + PayMentManager.getInstance().role_id).build();
                    }

                    if (billingClient != null) {
                        // The launch result is only tracked: launchPay is called and polling
                        // starts whatever the returned code, and the final outcome arrives in
                        // purchaseUpdateListener or through a polling query.
                        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, flowParams);
                        if (NotifyManager.getInstance().getListener() != null) {
                            NotifyManager.getInstance().getListener().launchPay();
                        }

                        // If billingResult.getResponseCode() is not OK, it means the Google Play Store did not attempt to launch the billing flow UI.
                        // This occurs when the BillingClient is not ready, or the purchase item does not exist in the Google Play Store.
                        // It does NOT mean that the user explicitly cancelled the payment.
                        startPurchaseQueryScheduler();

                        Map<String, Object> launchData = new HashMap<>();
                        launchData.put("code", billingResult.getResponseCode());
                        launchData.put("message", billingResult.getDebugMessage());
                        launchData.put("payment_event_name", "launch_billing_flow");
                        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", launchData);
                    }
                } else {
                    if (NotifyManager.getInstance().getListener() != null) {
                        NotifyManager.getInstance().getListener().payFailed(orderDetailBaseResponse.getCode(), orderDetailBaseResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Queries store details for one product (SUBS when isSub, else INAPP) and passes price, micros
     * and currency of the matching entry to buildStarOrder. An empty result or non-OK code reports
     * payFailed with the debug message.
     */
    private void purchase(String goodsId) {
        if (support_product_type) {
            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> lists = new ArrayList<>();

            if (isSub) {
                // query subs
                lists.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(goodsId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
                queryProductDetailsParamsBuilder.setProductList(lists);
            } else {
                // query inapp
                lists.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(goodsId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                queryProductDetailsParamsBuilder.setProductList(lists);
            }
            // Cleared once the query is built, so billingClientStateListener will not buy the same
            // product again on reconnect.
            mProductId = "";
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        Logger.d(billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    ProductDetails productDetails = list.get(i);
                                    // A null entry ends the scan with no further callback.
                                    if (productDetails == null) {
                                        return;
                                    }
                                    if (productDetails.getProductId().equals(goodsId)) {
                                        if (!isSub) {
                                            // One-time price data comes from the one-time offer; a
                                            // subscription uses the first pricing phase of the
                                            // first offer, as in buildProductSubsDetails.
                                            buildStarOrder(cpOrderId, cp_productId, productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                                    productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(),
                                                    productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), productDetails, null);
                                        } else {
                                            buildStarOrder(cpOrderId, cp_productId,
                                                    productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(),
                                                    productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(),
                                                    productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode(), productDetails, null);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                if (NotifyManager.getInstance().getListener() != null) {
                                    NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                                }
                            }
                        } else {
                            if (NotifyManager.getInstance().getListener() != null) {
                                NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        } else {
            // Older SkuDetails path with the same matching: the first entry whose sku equals
            // goodsId starts the order.
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            List<String> skuList = new ArrayList<>();
            skuList.add(goodsId);
            if (isSub) {
                skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            } else {
                skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            }
            mProductId = "";
            if (billingClient != null) {
                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult3, list1) -> {
                    Logger.d(billingResult3.getResponseCode() + "," + billingResult3.getDebugMessage());
                    if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!list1.isEmpty()) {
                            for (int i = 0; i < list1.size(); i++) {
                                SkuDetails skuDetails = list1.get(i);
                                if (skuDetails == null) {
                                    return;
                                }
                                if (skuDetails.getSku().equals(goodsId)) {
                                    buildStarOrder(cpOrderId, cp_productId, skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode(), null, skuDetails);
                                    break;
                                }
                            }
                        } else {
                            if (NotifyManager.getInstance().getListener() != null) {
                                NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, billingResult3.getDebugMessage());
                            }
                        }
                    } else {
                        if (NotifyManager.getInstance().getListener() != null) {
                            NotifyManager.getInstance().getListener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, billingResult3.getDebugMessage());
                        }
                    }

                });
            }
        }
    }

    /**
     * Acknowledges a PURCHASED purchase that is not yet acknowledged; the shared listener then
     * verifies subPurchase. An already acknowledged or non-PURCHASED purchase leaves only the
     * stored reference.
     */
    public void ackPurchase(Purchase purchase) {
        subPurchase = purchase;

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

    }

    /**
     * Verifies the stored purchase only when acknowledgement returns OK; other codes are just
     * logged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Logger.d("确认订单结果code=" + billingResult.getResponseCode() + "，" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                checkOrder(subPurchase);
            }
        }
    };

    /**
     * Handles one purchased order: tracks it, starts consumption asynchronously, then, without
     * waiting for the consume result, verifies it with the server and reports payComplete.
     * Synchronized on the instance so two callbacks cannot interleave these steps.
     */
    synchronized private void handlePurchase(Purchase purchase) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("purchase_token", purchase.getPurchaseToken());
        extraData.put("gpa_order_id", purchase.getOrderId());
        extraData.put("payment_event_name", "start_consume_order");
        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);
        //消耗订单信息
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Runs when consumption finishes; it acknowledges the purchase first, then records the
        // outcome.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            Logger.d("当前订单消耗结果：" + billingResult.getResponseCode() + "\n其他信息：" + purchaseToken);
            ackPurchase(purchase);
            // OK, NETWORK_ERROR and ITEM_ALREADY_OWNED are all recorded as consume_order_success;
            // any other code is recorded as consume_order_failed with the debug message and code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Map<String, Object> extraData1 = new HashMap<>();
                extraData1.put("purchase_token", purchaseToken);
                extraData1.put("purchase_consume_code", billingResult.getResponseCode());
                extraData1.put("payment_event_name", "consume_order_success");
                extraData1.put("gpa_order_id", purchase.getOrderId());
                SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData1);
            } else {
                Logger.d("订单消耗失败：code=" + billingResult.getResponseCode() + "，purchaseToken：" + purchaseToken);
                Map<String, Object> extraData1 = new HashMap<>();
                extraData1.put("purchase_token", purchaseToken);
                extraData1.put("purchase_consume_code", billingResult.getResponseCode());
                extraData1.put("payment_event_name", "consume_order_failed");
                extraData1.put("gpa_order_id", purchase.getOrderId());
                extraData1.put("failed_message", billingResult.getDebugMessage() + "_" + billingResult.getResponseCode());
                SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData1);
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }


        // The current cpOrderId is attached, so a purchase recovered from an earlier session is
        // tracked with whatever game order is in progress now, possibly empty.
        Map<String, Object> extraData1 = new HashMap<>();
        extraData1.put("cp_order_id", this.cpOrderId);
        extraData1.put("purchase_token", purchase.getPurchaseToken());
        extraData1.put("original_json", purchase.getOriginalJson());
        extraData1.put("payment_event_name", "start_check_order");
        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData1);

        checkOrder(purchase);

        notifyPaySuccess(purchase, cpOrderId, cp_productId);
    }

    //验单请求
    private void checkOrder(Purchase purchase) {
        String originalJson = purchase.getOriginalJson();

        String profileId = "";
        String acountId = "";
        String roleId = "";
        if (purchase.getAccountIdentifiers() != null) {
            String account = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            // "g1_1001_77" splits into ["g1", "1001", "77"], giving account "1001" and role "77";
            // with fewer than three parts both stay empty.
            String[] ids = account.split("_");
            if (ids.length > 2) {
                acountId = ids[1];
                roleId = ids[2];
            }
        }

        // The profile id (the server order id set at launch) is read from the raw purchase JSON
        // first, falling back to AccountIdentifiers when the JSON lacks it or fails to parse.
        if (!TextUtils.isEmpty(originalJson)) {
            try {
                JSONObject jsonObject = new JSONObject(originalJson);
                if (jsonObject.has("obfuscatedProfileId")) {
                    profileId = jsonObject.optString("obfuscatedProfileId", "");
                }
            } catch (JSONException e) {
                Logger.d("解析透传字段出现异常：" + e.getMessage());
            }
        }

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (TextUtils.isEmpty(profileId)) {
            if (accountIdentifiers != null) {
                profileId = accountIdentifiers.getObfuscatedProfileId();
            }
        }

        // A purchase made without the account id set at launch takes the price-lookup path before
        // verification.
        if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            // 没有透传的账号信息时，先查询商品价格再验单
            loadRecommendSKU(purchase, acountId, roleId, profileId);
        } else {
            String productId = "";
            if (support_product_type) {
                // Only the first product of the purchase is sent for verification.
                productId = purchase.getProducts().get(0);
            } else {
                productId = purchase.getSkus().get(0);
            }
            // This path sends an empty price and currency with 0 micros; the server verifies from
            // the token and raw JSON.
            checkOrder(purchase, cpOrderId, cp_productId, productId,
                    purchase.getPurchaseToken(), "",
                    purchase.getOriginalJson(),
                    "", 0, acountId, roleId, profileId);
        }
    }

    /**
     * Supplies price data for verification. It reuses the first cached catalogue entry when its id
     * equals the purchased item's first sku; otherwise it queries the store for that item and
     * verifies from the response.
     */
    private void loadRecommendSKU(Purchase purchase, String accountId, String roleId, String profileId) {

        String priceCurrCode = null;
        String price = null;
        long price_amount_micros = 0;

        // Only element 0 of the cached catalogue is ever compared, so any other purchased product
        // falls through to the store query.
        if (starSkuDetails.size() > 0 && Objects.equals(starSkuDetails.get(0).getProductId(), purchase.getSkus().get(0))) {
            priceCurrCode = starSkuDetails.get(0).getPrice_currency_code();
            price = starSkuDetails.get(0).getPrice();
            price_amount_micros = starSkuDetails.get(0).getPrice_amount_micros();
        }


        if (!TextUtils.isEmpty(priceCurrCode)) {
            String goodsId = "";
            if (support_product_type) {
                goodsId = purchase.getProducts().get(0);
            } else {
                goodsId = purchase.getSkus().get(0);
            }
            checkOrder(purchase, cpOrderId, cp_productId, goodsId,
                    purchase.getPurchaseToken(), price,
                    purchase.getOriginalJson(),
                    priceCurrCode, price_amount_micros, accountId, roleId, profileId);
        } else {
            // SkuDetails path: verification is sent once per returned entry, each with that
            // entry's price, micros and currency and an empty goods id.
            if (!support_product_type) {
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                List<String> skuList = new ArrayList<>();
                skuList.add(purchase.getSkus().get(0));
                skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, list) -> {
                        Logger.d(billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    SkuDetails skuDetails = list.get(i);
                                    if (skuDetails == null) {
                                        return;
                                    }
                                    long amount_micros = skuDetails.getPriceAmountMicros();
                                    String priceCurrCode2 = skuDetails.getPriceCurrencyCode();
                                    String price2 = skuDetails.getPrice();
                                    checkOrder(purchase, cpOrderId, cp_productId, "",
                                            purchase.getPurchaseToken(), price2,
                                            purchase.getOriginalJson(),
                                            priceCurrCode2, amount_micros, accountId, roleId, profileId);
                                }
                            }
                        }
                    });
                }
            } else {
                // ProductDetails path: a single INAPP query for the purchase's first product,
                // verifying with the first returned entry's product id.
                List<QueryProductDetailsParams.Product> productList2 = new ArrayList<>();
                productList2.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(purchase.getProducts().get(0))
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                QueryProductDetailsParams.Builder queryProductDetails2 = QueryProductDetailsParams.newBuilder();
                queryProductDetails2.setProductList(productList2);

                // The anonymous listener can only capture effectively final locals, and price,
                // priceCurrCode and price_amount_micros are reassigned above, so they are copied
                // into finals first.
                final String finalPrice = price;
                final String finalPriceCurrCode = priceCurrCode;
                final long finalAmountMicros = price_amount_micros;
                billingClient.queryProductDetailsAsync(queryProductDetails2.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list.isEmpty()) {
                                return;
                            }
                            ProductDetails skuDetails = list.get(0);
                            checkOrder(purchase, cpOrderId, cp_productId, skuDetails.getProductId(),
                                    purchase.getPurchaseToken(), finalPrice,
                                    purchase.getOriginalJson(),
                                    finalPriceCurrCode, finalAmountMicros, accountId, roleId, profileId);
                        }
                    }
                });
            }
        }
    }

    //回调到game
    private void notifyPaySuccess(Purchase purchase, String cpOrderId, String cpProductid) {
        // Reports success to the game as JSON with code 20000, the game order and product ids and
        // the raw purchase JSON under "data". The star_pay_finish event is tracked only when a
        // listener is set, and any exception is logged instead of propagated.
        try {
            JSONObject json = new JSONObject();
            json.put("code", 20000);
            json.put("cp_order_id", cpOrderId);
            json.put("cp_product_id", cpProductid);
            json.put("data", purchase.getOriginalJson());
            if (NotifyManager.getInstance().getListener() != null) {
                NotifyManager.getInstance().getListener().payComplete(json.toString());

                Map<String, Object> extraData = new HashMap<>();
                extraData.put("time", System.currentTimeMillis());
                extraData.put("cp_order_id", cpOrderId);
                extraData.put("gpa_order_id", purchase.getOrderId());
                SuEvent.getInstance().trackEvent(mActivity, "star_pay_finish", extraData);
            }
        } catch (Throwable e) {
            Logger.e("异常信息：" + e.getMessage());
        }
    }

    /**
     * Sends the purchase to the payment server for verification. Server id and role id come from
     * PayMentManager and the game order id from the cpOrderId field; the server's JSON answer goes
     * to the listener's checkOrder callback and is tracked.
     */
    private void checkOrder(Purchase purchase, String cpOrderId, String cpProductid, String goodsId, String purchase_token, String price, String original_json,
                            String priceCurrCode, long price_amount_miros, String accountId, String roleId, String profileId) {

        PayMentManager.getInstance().checkOrder(false, 0, "", "GOOGLE", PayMentManager.getInstance().server_id, PayMentManager.getInstance().role_id, profileId, price,
                goodsId, price_amount_miros, purchase_token, 1, original_json, priceCurrCode, "", "GOOGLE", this.cpOrderId, new OnResultListener() {
                    @Override
                    public void onResult(BaseResponse res) {
                        // 给游戏回调
                        if (NotifyManager.getInstance().getListener() != null) {
                            // The game receives the raw server JSON whatever its code, so it must
                            // inspect the code itself.
                            NotifyManager.getInstance().getListener().checkOrder(res.getJsonData());
                        } else {
                            Logger.d("注意：支付监听器为空！！！");
                        }
                        Map<String, Object> extraData = new HashMap<>();
                        extraData.put("code", res.getCode());
                        extraData.put("message", res.getMessage());
                        extraData.put("payment_event_name", "check_order_finish");
                        extraData.put("purchase_token", purchase_token);
                        extraData.put("original_json", original_json);
                        SuEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", extraData);

                        String result = res.getJsonData();
                        try {
                            // The answer is parsed further only for a non-empty body with code
                            // 20000 and a data object; any other answer ends here and leaves
                            // purchaseOrderId unchanged.
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code", 0);
                            if (code != 20000) {
                                return;
                            }

                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            if (jsonObject1 == null) {
                                return;
                            }
                            int sandbox = jsonObject1.optInt("sandbox", 0);
                            String sys_order_id = jsonObject1.optString("sys_order_id", "");
                            String product_id = jsonObject1.optString("product_id", "");
                            double mark_price = jsonObject1.optDouble("mark_price", 0);
                            // After a verified answer the last handled order id is cleared, so a
                            // later callback or query carrying the same order id runs
                            // handlePurchase again.
                            purchaseOrderId = "";
                        } catch (Throwable e) {
                            Logger.e("验单出现异常：" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Polls both purchase types after a billing flow launch, for the case where no update callback
     * arrives. The first run starts at once, later runs start 20 seconds after the previous one
     * ends; run 31 stops the task, so at most 30 queries are made.
     */
    private void startPurchaseQueryScheduler() {
        scheduledQueryRetryCount = 0; // 重置计数器
        // A scheduler shut down by stopPurchaseQueryScheduler cannot be reused, so a new one is
        // created.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // 如果之前的任务仍在运行，不再重复启动
        if (purchaseQueryTask != null && !purchaseQueryTask.isDone() && !purchaseQueryTask.isCancelled()) {
            Logger.d("Scheduled purchase query task is already running or pending. Not starting a new one.");
            return;
        }

        Logger.d("Starting scheduled purchase query task with fixed delay, delay: " + QUERY_INTERVAL_SECONDS + " seconds.");

        // 使用 scheduleWithFixedDelay，保证每次任务执行结束后，等待固定的延迟时间再执行下一次
        purchaseQueryTask = scheduler.scheduleWithFixedDelay(() -> {
            scheduledQueryRetryCount++;
            Logger.d("Scheduled query task execution #" + scheduledQueryRetryCount);

            // Checked after incrementing: runs 1 to 30 query, and run 31 stops the task and shuts
            // down its own executor.
            if (scheduledQueryRetryCount > MAX_SCHEDULED_QUERY_RETRIES) {
                Logger.w("Scheduled purchase query task reached max retries (" + MAX_SCHEDULED_QUERY_RETRIES + "). Stopping task.");
                stopPurchaseQueryScheduler(); // 达到最大次数，取消任务
                return;
            }

            // 只有在 BillingClient 已连接时才尝试查询
            if (billingClient != null && billingClient.isReady()) {
                Logger.d("Executing scheduled queryPurchase() and querySubsOrder()");
                queryPurchase(); // 查询一次性商品
                querySubsOrder(); // 查询订阅商品
            } else {
                Logger.d("BillingClient not ready for scheduled query, skipping.");
            }
        }, 0, QUERY_INTERVAL_SECONDS, TimeUnit.SECONDS); // 初始延迟0秒，之后每20秒执行一次
    }

    /**
     * Cancels the polling task, interrupting it if running, shuts down the executor and resets the
     * counter; it is called from billing callbacks as well as from the task itself, and the null
     * checks make repeated calls harmless.
     */
    private void stopPurchaseQueryScheduler() {
        if (purchaseQueryTask != null) {
            Logger.d("Stopping scheduled purchase query task.");
            purchaseQueryTask.cancel(true); // true 表示如果任务正在运行，尝试中断它
            purchaseQueryTask = null;
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow(); // 立即关闭线程池
            scheduler = null; // 重置 scheduler，以便下次可以重新创建
        }
        scheduledQueryRetryCount = 0; // 重置计数器
    }



    /**
     * 异步查询用户的结算配置。
     * @param listener 用于在查询完成后回调结果的监听器。
     */
    public void getBillingConfigAsync(BillingConfigListener listener) {
        // Responds synchronously with code -1 and a null country when there is no ready client,
        // instead of waiting for a connection.
        if (billingClient == null || !billingClient.isReady()) {
            Logger.d("BillingClient is null or not ready.");
            if (listener != null) {
                listener.onBillingConfigReceived(-1, "BillingClient is null or not ready.", null);
            }
            return;
        }

        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();

        billingClient.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
            Logger.d("查询用户的结算配置-billingResult:" + billingResult.getDebugMessage());

            // A country code is passed on only when the result is OK and a config was returned;
            // every other case reports the billing code and message with a null country.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                String countryCode = billingConfig.getCountryCode();
                Logger.d("查询用户的结算配置-countryCode:" + countryCode);

                if (listener != null) {
                    listener.onBillingConfigReceived(billingResult.getResponseCode(), billingResult.getDebugMessage(), countryCode);
                }
            } else {
                // 处理错误，例如，Google API不可用或无法获取配置
                if (listener != null) {
                    listener.onBillingConfigReceived(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
                }
            }
        });
    }

    /**
     * Callback for getBillingConfigAsync; countryCode is null on any failure, and responseCode is
     * -1 when the client was not ready.
     */
    public interface BillingConfigListener {
        void onBillingConfigReceived(int responseCode, String debugMessage, String countryCode);
    }
}
