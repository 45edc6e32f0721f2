/*
 * Connects the game's payment layer to the Huawei in-app purchase client and reports every outcome
 * to the listener held by NotifyManager. A purchase runs from pay through the environment check to
 * sendPay, which maps the game product id to a store product id, then either reuses a cached price
 * or fetches one, and startPay creates a platform order before opening the store checkout. The
 * checkout result comes back only through onActivityResult, so the host activity must forward its
 * results here. loadSkuDetails and loadSubsDetails fill the shared products and productList caches
 * that sendPay and findProductInfo read. init must run first with an activity, because
 * getHwIapClient returns null until mActivity is set.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.PlatProduct;
import com.elvator.gamecenter.payment.bean.SpecialPrice;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.bean.VerifyOrderRequest;
import com.elvator.gamecenter.payment.interfaces.BuildOrderListener;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.OnResultListener;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdHWPay {

    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * create only one.
     */
    private static ThirdHWPay instance;

    /**
     * Store-side product details from the last successful detail load; findProductInfo searches it
     * for a usable price, and each load replaces the whole list rather than merging.
     */
    private List<ProductInfo> productList = new ArrayList<>();

    /**
     * Platform-server rows linking a game product id (cp_product_id) to a store product id and a
     * type, where type 2 means subscription; the detail loads replace this list and sendPay
     * appends rows it had to look up singly.
     */
    private List<PlatProduct> products = new ArrayList<>();

    /**
     * Set by init and used both to build the IAP client and to start the checkout and login
     * screens, whose results return to this activity's onActivityResult.
     */
    private Activity mActivity;

    /**
     * Request codes tag the screens started from here so onActivityResult can tell purchase, login
     * and auth results apart.
     */
    private static final int REQUEST_CODE_LOGIN = 1111;
    private static final int REQUEST_CODE_PURCHASE = 2222;
    private static final int REQUEST_CODE_AUTH = 6666;

    /**
     * Store product id resolved by the latest sendPay; startPay passes this field, not its own
     * parameter, to buildOrder, so sendPay must set it before startPay runs.
     */
    private String channel_product_id;

    /**
     * Type of the product resolved by the latest sendPay; 2 selects subscription handling.
     */
    private int product_type;

    /**
     * Store name sent to the platform server with every id lookup, order and verification, and
     * passed back with sku-load results.
     */
    private final String storeName = "HUAWEI";

    /**
     * Account service built in init with an ID-token request.
     */
    private AccountAuthService service;

    // 获取支付结果回调
    private PayMentListener getPayListener() {
        return NotifyManager.getInstance().getListener();
    }

    /**
     * Forwards a failure to the registered listener; with no listener the failure is dropped
     * without any log.
     */
    private void notifyPayFailed(int responseCode, String message) {
        PayMentListener paymentListener = getPayListener();
        if (null != paymentListener) {
            paymentListener.payFailed(responseCode, message);
        }
    }

    /**
     * Same pattern as notifyPayFailed for a user cancel.
     */
    private void notifyPayCancel() {
        PayMentListener paymentListener = getPayListener();
        if (null != paymentListener) {
            paymentListener.payCancel();
        }
    }

    public static synchronized ThirdHWPay getInstance() {
        if (null == instance) {
            instance = new ThirdHWPay();
        }
        return instance;
    }

    /**
     * Must be called with the activity that will receive onActivityResult before any payment or
     * product call.
     */
    public void init(Activity activity) {
        Logger.d("开始初始化华为模块！！");

        // When the HMS account class is missing, mActivity stays unset, so getHwIapClient returns
        // null and pay reports 203 "支付环境异常".
        if (!ElvaTorUtil.isPresent("com.huawei.hms.support.account.request.AccountAuthParams")) {
            Logger.d("不支持华为渠道功能");
            return;
        }

        this.mActivity = activity;
        AccountAuthParams authParams = new AccountAuthParamsHelper(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().createParams();
        this.service = AccountAuthManager.getService(this.mActivity, authParams);
    }

    /**
     * Resolves the store product id for a game product id, then hands off to startPay or
     * obtainProductInfoAndStartPay. For example, with a cached row {cp_product_id "gem_100",
     * product_id "hw_gem_100", type 1}, paying for "gem_100" goes on as a consumable purchase of
     * "hw_gem_100" with no server lookup.
     */
    private void sendPay(String cp_order_id, String cp_product_id) {
        Logger.d("华为支付 sendPay");

        // Cleared so an id from an earlier purchase cannot be reused; an empty value after the
        // scan is the cache-miss signal tested below.
        channel_product_id = "";
        for (int i = 0; i < products.size(); i++) {
            if (cp_product_id.equals(products.get(i).getCp_product_id())) {
                channel_product_id = products.get(i).getProduct_id();
                product_type = products.get(i).getType();
                break;
            }
        }

        // Cache miss: ask the platform server to map just this one game product id.
        if (TextUtils.isEmpty(channel_product_id)) {
            List<String> ids = new ArrayList<>();
            ids.add(cp_product_id);
            PayMentManager.getInstance().getProductIds(storeName, ids, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse response) {
                    for (int i = 0; i < response.getProduct_ids().size(); i++) {
                        if (cp_product_id.equals(response.getProduct_ids().get(i).getCp_product_id())) {

                            // Cached so a later pay for the same game id resolves from the local
                            // scan without another server round trip.
                            products.add(response.getProduct_ids().get(i));

                            channel_product_id = response.getProduct_ids().get(i).getProduct_id();
                            product_type = response.getProduct_ids().get(i).getType();

                            // A matching row that carries no store id fails with 203 instead of
                            // querying the store with an empty id.
                            if (TextUtils.isEmpty(channel_product_id)) {
                                notifyPayFailed(203, "not found product");
                                return;
                            }

                            // A cached entry counts only when findProductInfo finds a complete
                            // price; otherwise the price is fetched from the store first.
                            ProductInfo productInfo = findProductInfo(channel_product_id);
                            if (productInfo != null) {
                                startPay(product_type, cp_order_id, channel_product_id, cp_product_id,
                                        productInfo.getPrice(), productInfo.getMicrosPrice(), productInfo.getCurrency());
                            } else {
                                obtainProductInfoAndStartPay(product_type, cp_order_id, channel_product_id, cp_product_id);
                            }

                        }
                    }
                }

                @Override
                public void failed(int code, String message) {

                }
            });

        } else {
            // Cache hit; same price choice as in the lookup branch.
            ProductInfo productInfo = findProductInfo(channel_product_id);
            if (productInfo != null) {
                startPay(product_type, cp_order_id, channel_product_id, cp_product_id,
                        productInfo.getPrice(), productInfo.getMicrosPrice(), productInfo.getCurrency());
            } else {
                obtainProductInfoAndStartPay(product_type, cp_order_id, channel_product_id, cp_product_id);
            }
        }
    }


    /**
     * Creates the platform order and then opens the store checkout. pay_type is 1 for consumables
     * and 26 for subscriptions (product_type 2). The platform's sys_order_id is sent as the
     * developer payload, so onActivityResult can read it back from the purchase data and pass it
     * on as the order id for verification.
     */
    private void startPay(int product_type, String cp_order_id, String channel_product_id, String cp_product_id, String priceString, long microsPrice, String currency) {
        int pay_type = 1;
        if (product_type == 2) { // 订阅类型
            pay_type = 26;
        }

        // 调接口生成订单
        PayMentManager.getInstance().buildOrder(cp_order_id, cp_product_id, currency, storeName, this.channel_product_id, pay_type,
                priceString, 1, microsPrice, new BuildOrderListener() {
                    @Override
                    public void onBack(BaseResponse response) {
                        // Any code other than 20000 is only logged; no listener callback fires in
                        // that case.
                        if (response.getCode() != 20000) {
                            Logger.d("生成平台订单失败！！");
                        } else {
                            // On success the response data holds the platform order, whose
                            // sys_order_id is needed for the payload below.
                            OrderDetail orderDetail = (OrderDetail) response.getData();

                            PurchaseIntentReq req = new PurchaseIntentReq();
                            // 商品ID
                            req.setProductId(channel_product_id);
                            // 商品类型(订阅/消耗型)
                            if (product_type == 2) {
                                req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
                            } else {
                                req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
                            }
                            // 透传平台订单号
                            req.setDeveloperPayload(orderDetail.getSys_order_id());

                            // The intent's status carries a resolution that opens the checkout;
                            // starting it with REQUEST_CODE_PURCHASE routes the outcome to
                            // onActivityResult, and when there is no resolution nothing further
                            // happens.
                            Task<PurchaseIntentResult> task = getHwIapClient().createPurchaseIntent(req);
                            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                                @Override
                                public void onSuccess(PurchaseIntentResult result) {
                                    // 取出参数并拉起收银台页面
                                    Status status = result.getStatus();
                                    if (status.hasResolution()) {
                                        try {
                                            status.startResolutionForResult(mActivity, REQUEST_CODE_PURCHASE);
                                        } catch (IntentSender.SendIntentException exp) {
                                            // If the checkout screen cannot be launched, the
                                            // listener gets PAY_EXCEPTION.
                                            Logger.e("启动收银台页面失败：" + exp.getMessage());
                                            notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "启动支付页面失败");
                                        }
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exp) {
                                    if (exp instanceof IapApiException) {
                                        IapApiException apiException = (IapApiException) exp;
                                        apiException.getStatus();
                                        apiException.getStatusCode();
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Asks Iap for a client bound to mActivity on every call; returns null until init has set the
     * activity.
     */
    public IapClient getHwIapClient() {
        Logger.d("开始获取iapClient对象！！");
        if (mActivity == null) {
            Logger.d("上下文为null");
            return null;
        }
        return Iap.getIapClient(mActivity);
    }


    // 调用支付
    public void pay(String cp_order_id, String cp_product_id) {
        if (getHwIapClient() == null) {
            notifyPayFailed(203, "支付环境异常");
            return;
        }
        Task<IsEnvReadyResult> task = getHwIapClient().isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                sendPay(cp_order_id, cp_product_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exp) {
                Logger.d("华为支付 onFailure");
                // Every IapApiException is reported to the listener first, even when a login
                // screen is then opened for 60050, so the listener sees a failure and pay must be
                // called again after sign-in; the login result branch only logs.
                if (exp instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) exp;
                    Status status = apiException.getStatus();
                    notifyPayFailed(status.getStatusCode(), apiException.getMessage());
                    // 60050: 未登录华为帐号
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mActivity, REQUEST_CODE_LOGIN);
                            } catch (IntentSender.SendIntentException exp1) {
                                Logger.d("启动登录页面失败：" + exp1.getMessage());
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // 60054 only adds a log line; the failure was already reported above.
                        Logger.d("用户帐号所在地区不支持华为IAP");
                    }
                } else {
                    // Non-IAP errors report code 0.
                    notifyPayFailed(0, "未知错误");
                }
            }
        });
    }


    // 结果反馈
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.d("thirdHW onActivityResult!!requestCode=" + requestCode);

        if (requestCode == REQUEST_CODE_AUTH) {
            if (data != null) {
                Logger.d("授权登录结果处理");
            }
        } else if (requestCode == REQUEST_CODE_PURCHASE) {
            // A missing result intent returns with no listener callback.
            if (data == null) {
                Logger.d("数据位空");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = getHwIapClient().parsePurchaseResultInfoFromIntent(data);
            Logger.d("支付调用返回的code:" + purchaseResultInfo.getReturnCode());

            // 60000 becomes a cancel, 60003 an already-owned failure, 0 a success, and -1 a
            // failure carrying the store's message; 1 and any other code are only logged.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 用户取消支付
                    notifyPayCancel();
                    break;
                case 1:
                    Logger.d("OrderStatusCode=1");
                    break;
                case 60003:
                    // 商品已经拥有
                    notifyPayFailed(60003, "已经购买当前商品");
                    break;
                case 0:
                    // 支付成功
                    try {
                        // Raw purchase JSON from the store; developerPayload holds the
                        // sys_order_id set in startPay.
                        String tmpData = purchaseResultInfo.getInAppPurchaseData();
                        Logger.d("订单数据：" + tmpData);

                        JSONObject tmpObj = new JSONObject(tmpData);

                        // OrderID and OrderProductID stay null when their keys are absent, while
                        // the token and subscription id default to an empty string.
                        String OrderID = null;
                        if (tmpObj.has("developerPayload")) {
                            OrderID = tmpObj.optString("developerPayload", "");
                        }
                        String OrderProductID = null;
                        if (tmpObj.has("productId")) {
                            OrderProductID = tmpObj.optString("productId", "");
                        }
                        String PurchaseToken = "";
                        if (tmpObj.has("purchaseToken")) {
                            PurchaseToken = tmpObj.optString("purchaseToken", "");
                        }
                        String SubID = "";
                        if (tmpObj.has("subscriptionId")) {
                            SubID = tmpObj.optString("subscriptionId", "");
                        }
                        // Type 2 routes to payComplete rather than paySuccess, with empty game
                        // order and product ids, so the raw purchase JSON is the only order data
                        // the listener gets; it fires before server verification.
                        notifyPaySuccess(tmpData, "", "", 2);

                        // Server verification sends the subscription id, server and role ids from
                        // PayMentManager, the platform order id, the store product id, the token
                        // and the raw JSON; its response is only logged.
                        PayMentManager.getInstance().checkOrder(false, 1, SubID, storeName, PayMentManager.getInstance().server_id,
                                PayMentManager.getInstance().role_id, OrderID, "", OrderProductID, 0L,
                                PurchaseToken, 1, tmpData, "", "", "", "", new OnResultListener() {
                                    @Override
                                    public void onResult(BaseResponse response) {
                                        Logger.d("华为验单:" + response.getJsonData());
                                    }
                                });
                    } catch (JSONException exp) {
                        // Malformed purchase JSON throws before notifyPaySuccess, so the listener
                        // gets only this PAY_EXCEPTION failure.
                        Logger.e("解析支付结果异常：" + exp.getMessage());
                        notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "解析支付结果失败");
                    }
                    break;
                case -1:
                    notifyPayFailed(purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg());
                    break;
                default:
                    Logger.d("未知的支付返回码：" + purchaseResultInfo.getReturnCode());
                    break;
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            Logger.d("登录结果处理");
        }
    }

    /**
     * Wraps the payload as {"code":20000,"cp_order_id","cp_product_id","data"} and sends it to
     * paySuccess when type is 1, otherwise to payComplete. For example, ("{...}", "", "", 2)
     * yields payComplete with code 20000 and empty ids. Errors, including listener exceptions, are
     * only logged.
     */
    private void notifyPaySuccess(String payData, String cp_order_id, String cp_product_id, int type) {
        try {
            JSONObject payObj = new JSONObject();
            payObj.put("code", 20000);
            payObj.put("cp_order_id", cp_order_id);
            payObj.put("cp_product_id", cp_product_id);
            payObj.put("data", payData);
            PayMentListener paymentListener = getPayListener();
            if (null != paymentListener) {
                if (type == 1) {
                    paymentListener.paySuccess(payObj.toString());
                } else {
                    paymentListener.payComplete(payObj.toString());
                }
            }
        } catch (Throwable ex) {
            Logger.e("通知支付成功异常：" + ex.getMessage());
        }
    }

    /**
     * Returns the first cached entry whose id matches and whose price is complete: micros above 0
     * and non-empty price and currency. A matching entry with micros 0 is skipped, so the caller
     * falls back to a fresh store query.
     */
    private ProductInfo findProductInfo(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        if (productList == null || productList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < productList.size(); i++) {
            ProductInfo info = productList.get(i);
            if (info != null && productId.equals(info.getProductId())) {
                if (info.getMicrosPrice() > 0 && !TextUtils.isEmpty(info.getPrice())
                        && !TextUtils.isEmpty(info.getCurrency())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Queries the store for the single product, using the subscription price type when
     * product_type is 2, then starts the payment with the returned price. The result is not added
     * to productList, so later purchases of the same item query again until a detail load fills
     * the cache.
     */
    private void obtainProductInfoAndStartPay(int product_type, String cp_order_id, String channel_product_id, String cp_product_id) {
        if (TextUtils.isEmpty(channel_product_id)) {
            notifyPayFailed(203, "not found product");
            return;
        }
        List<String> productIdList = new ArrayList<>();
        productIdList.add(channel_product_id);
        ProductInfoReq req = new ProductInfoReq();
        if (product_type == 2) {
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
            Logger.d("订阅类型商品");
        } else {
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        }
        req.setProductIds(productIdList);
        Task task = getHwIapClient().obtainProductInfo(req);

        // A null task is reported as PAY_EXCEPTION instead of attaching listeners to it.
        if (task == null) {
            notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "获取商品信息失败");
            return;
        }

        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result != null && result.getProductInfoList() != null && !result.getProductInfoList().isEmpty()) {
                    // Exactly one id was requested, so only the first entry is used.
                    ProductInfo productInfo = result.getProductInfoList().get(0);
                    if (productInfo == null) {
                        notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "商品信息无效");
                        return;
                    }
                    startPay(product_type, cp_order_id, channel_product_id, cp_product_id,
                            productInfo.getPrice(), productInfo.getMicrosPrice(), productInfo.getCurrency());
                } else {
                    notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "商品信息为空");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exp) {
                // Store errors keep their IAP status code; any other exception is mapped to
                // PAY_EXCEPTION.
                if (exp instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) exp;
                    int returnCode = apiException.getStatusCode();
                    Logger.d("拉取商品信息失败，code=" + returnCode);
                    notifyPayFailed(returnCode, apiException.getMessage());
                } else {
                    Logger.d("其他外部错误：" + exp.getMessage());
                    notifyPayFailed(ResponseCode.Server.PAY_EXCEPTION.code, "获取商品信息异常");
                }
            }
        });
    }

    // 消耗订单
    private void consume(String orderData) {
        // Consumes an owned purchase by its token so it can be bought again. If the JSON cannot be
        // parsed the token stays an empty string and the request is still sent; only success is
        // logged.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData purchaseData = new InAppPurchaseData(orderData);
            purchaseToken = purchaseData.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = getHwIapClient().consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                Logger.d("订单消耗成功");
            }
        });
    }

    // 拉取本地化商品信息
    public void loadSkuDetails(List<String> skuIds) {
        // Works in two steps: the platform server maps game ids to store ids, stored in products,
        // and then the store returns consumable prices for those ids, cached in productList and
        // merged by buildSkuDetails. A null server response is reported as loadskuFailed with
        // PAY_EXCEPTION.
        Logger.d("开始拉取本地化商品信息。");
        PayMentManager.getInstance().getProductIds(storeName, skuIds, new OnQuerySkuListener() {
            @Override
            public void result(PidResponse response) {
                if (response == null) {
                    PayMentListener paymentListener = getPayListener();
                    if (null != paymentListener) {
                        paymentListener.loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", storeName);
                    }
                } else {
                    // Replaces the mapping list, dropping rows added by sendPay; loadSubsDetails
                    // writes the same lists, so whichever load finishes last decides what sendPay
                    // and findProductInfo see.
                    products = response.getProduct_ids();
                    List<String> productIdList = new ArrayList<>();
                    for (int i = 0; i < response.getProduct_ids().size(); i++) {
                        productIdList.add(response.getProduct_ids().get(i).getProduct_id());
                    }

                    ProductInfoReq req = new ProductInfoReq();
                    req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
                    req.setProductIds(productIdList);
                    getHwIapClient().obtainProductInfo(req)
                            .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                                @Override
                                public void onSuccess(ProductInfoResult result) {
                                    // Cached here for later price reuse by findProductInfo before
                                    // the listener is told.
                                    productList = result.getProductInfoList();
                                    buildSkuDetails(productList, IapClient.PriceType.IN_APP_CONSUMABLE);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exp) {
                                    // IAP errors pass on their status code; any other exception
                                    // becomes 204 "BillingServiceDisconnected".
                                    if (exp instanceof IapApiException) {
                                        IapApiException apiException = (IapApiException) exp;
                                        int returnCode = apiException.getStatusCode();
                                        Logger.d("拉取商品信息失败，code=" + returnCode);
                                        NotifyManager.getInstance().getListener().loadskuFailed(returnCode, exp.getMessage(), storeName);
                                    } else {
                                        Logger.d("其他外部错误");
                                        NotifyManager.getInstance().getListener().loadskuFailed(204,
                                                "BillingServiceDisconnected", storeName);
                                    }
                                }
                            });
                }
            }

            @Override
            public void failed(int code, String message) {
            }
        });
    }

    /**
     * Same two-step load as loadSkuDetails, but it queries subscription prices and reports through
     * the loadsub callbacks, which take no store name.
     */
    public void loadSubsDetails(List<String> skuIds) {
        PayMentManager.getInstance().getProductIds(storeName, skuIds, new OnQuerySkuListener() {
            @Override
            public void result(PidResponse response) {
                if (response == null) {
                    PayMentListener paymentListener = getPayListener();
                    if (null != paymentListener) {
                        paymentListener.loadsubFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                    }
                } else {
                    // Overwrites the same shared mapping list that loadSkuDetails uses.
                    products = response.getProduct_ids();
                    List<String> productIdList = new ArrayList<>();
                    for (int i = 0; i < response.getProduct_ids().size(); i++) {
                        productIdList.add(response.getProduct_ids().get(i).getProduct_id());
                    }

                    ProductInfoReq req = new ProductInfoReq();
                    req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
                    req.setProductIds(productIdList);
                    getHwIapClient().obtainProductInfo(req)
                            .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                                @Override
                                public void onSuccess(ProductInfoResult result) {
                                    // Replaces the shared price cache with subscription entries.
                                    productList = result.getProductInfoList();
                                    buildSkuDetails(productList, IapClient.PriceType.IN_APP_SUBSCRIPTION);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exp) {
                                    if (exp instanceof IapApiException) {
                                        IapApiException apiException = (IapApiException) exp;
                                        int returnCode = apiException.getStatusCode();
                                        Logger.d("拉取商品信息失败，code=" + returnCode);
                                        // IAP errors pass on their status code; other exceptions
                                        // become 204.
                                        NotifyManager.getInstance().getListener().loadsubFailed(returnCode, exp.getMessage());
                                    } else {
                                        Logger.d("其他外部错误");
                                        NotifyManager.getInstance().getListener().loadsubFailed(204, "BillingServiceDisconnected");
                                    }
                                }
                            });

                }
            }

            @Override
            public void failed(int code, String message) {
            }
        });
    }

    /**
     * Joins the mapping rows in products with the store entries by store product id, keeping the
     * order of products and the first matching entry; rows with no store entry are left out. Each
     * detail carries the game product id, so the caller sees its own ids. For example, a row {cp
     * "gem_100", id "hw_gem_100"} and a store entry "hw_gem_100" priced "$0.99", 990000 micros,
     * USD give one detail with productId "gem_100".
     */
    private void buildSkuDetails(List<ProductInfo> productList, int type) {
        try {

            List<StarSkuDetail> list = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < productList.size(); j++) {
                    // Null store entries are skipped so getProductId cannot throw on them.
                    if (productList.get(j) == null) {
                        continue;
                    }

                    if (products.get(i).getProduct_id().equals(productList.get(j).getProductId())) {
                        StarSkuDetail skuDetails = new StarSkuDetail();
                        skuDetails.setDescription(productList.get(j).getProductDesc());
                        skuDetails.setPrice(productList.get(j).getPrice());
                        skuDetails.setPrice_amount_micros(productList.get(j).getMicrosPrice());
                        skuDetails.setPrice_currency_code(productList.get(j).getCurrency());
                        skuDetails.setTitle(productList.get(j).getProductName());
                        skuDetails.setProductId(products.get(i).getCp_product_id());

                        // The introductory price is filled from the store's subscription
                        // special-price fields.
                        SpecialPrice specialPrice = new SpecialPrice();
                        specialPrice.setPrice(productList.get(j).getSubSpecialPrice());
                        specialPrice.setPrice_amount_micros(productList.get(j).getSubSpecialPriceMicros());
                        skuDetails.setIntroductory_price(specialPrice);

                        list.add(skuDetails);
                        break;
                    }
                }
            }

            PayMentListener paymentListener = getPayListener();
            if (null != paymentListener) {
                // The price type chooses between the subscription and the consumable success
                // callbacks.
                if (type == IapClient.PriceType.IN_APP_SUBSCRIPTION) {
                    paymentListener.loadsubSuccess(list);
                } else {
                    paymentListener.loadSkuSuccess(list, storeName);
                }
            }
        } catch (Throwable ex) {
            // Any exception while building or delivering results becomes 205 "other error" on the
            // matching failure callback.
            if (type == IapClient.PriceType.IN_APP_SUBSCRIPTION) {
                NotifyManager.getInstance().getListener().loadsubFailed(205, "other error");
            } else {
                NotifyManager.getInstance().getListener().loadskuFailed(205, "other error", storeName);
            }
        }
    }


    /**
     * Fetches owned, unconsumed purchases of the given price type, consumes each one, and collects
     * those whose JSON parses into verification requests carrying the account and game ids from
     * PayMentManager. One batch is sent only when at least one entry parsed, and a failed query is
     * only logged.
     */
    public void obtainOwnedPurchases(int priceType) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        getHwIapClient().obtainOwnedPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result != null && result.getInAppPurchaseDataList() != null) {
                            List<VerifyOrderRequest> ptm = new ArrayList<>();
                            for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                String data = result.getInAppPurchaseDataList().get(i);
                                // Consumption is started before parsing and does not wait for
                                // verification, so it runs even for entries whose JSON fails to
                                // parse below.
                                consume(data);
                                try {
                                    Logger.d("订单数据：" + data);
                                    JSONObject tmpObj = new JSONObject(data);

                                    String OrderID = null;
                                    if (tmpObj.has("developerPayload")) {
                                        OrderID = tmpObj.optString("developerPayload", "");
                                    }
                                    String OrderProductID = null;
                                    if (tmpObj.has("productId")) {
                                        OrderProductID = tmpObj.optString("productId", "");
                                    }
                                    String PurchaseToken = "";
                                    if (tmpObj.has("purchaseToken")) {
                                        PurchaseToken = tmpObj.optString("purchaseToken", "");
                                    }

                                    VerifyOrderRequest item = new VerifyOrderRequest();
                                    item.setOrder_id(OrderID);
                                    item.setSku(OrderProductID);
                                    item.setAccount_id(PayMentManager.getInstance().account_id);
                                    item.setGame_id(PayMentManager.getInstance().gameId);
                                    item.setReceipt(data);
                                    item.setPurchase_token(PurchaseToken);
                                    ptm.add(item);
                                } catch (Throwable e) {
                                    // An entry that fails to parse is left out of the batch while
                                    // the loop continues with the rest.
                                    Logger.e("解析未消耗订单异常：" + e.getMessage());
                                }
                            }

                            if (!ptm.isEmpty()) {
                                PayMentManager.getInstance().verifyBatchHw(ptm);
                            }
                        }
                    }
                })
                .addOnFailureListener(exp -> {
                    if (exp instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) exp;
                        Status status = apiException.getStatus();
                        Logger.d("查询未消耗的订单失败：code=" + apiException.getStatusCode() + "，message=" + status.getStatusMessage());
                    }
                });
    }

}
