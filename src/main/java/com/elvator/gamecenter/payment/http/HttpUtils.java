/*
 * Sends the payment SDK's order, product-list, consumption and receipt-verification requests as
 * JSON POSTs to the configured gateway, and turns the replies into BaseResponse objects.
 * initConfig must run first, because every endpoint method builds its URL from SERVER_URL. Each
 * endpoint funnels into post, which serializes the request bean, inserts the sdk_token and runs
 * the call synchronously on one shared OkHttpClient. post then parses the reply and rebuilds its
 * data field as the requested class. A separate GET path queries the coin broker with a throwaway
 * client and returns the raw body text.
 */
package com.elvator.gamecenter.payment.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.BuildOrderRequest;
import com.elvator.gamecenter.payment.bean.COrderRequest;
import com.elvator.gamecenter.payment.bean.CheckOrderResponse;
import com.elvator.gamecenter.bean.ClientConfigBean;
import com.elvator.gamecenter.payment.bean.HwBVerifyRequest;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PayParamsBean;
import com.elvator.gamecenter.payment.bean.PidRequest;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.VerifyOrderRequest;
import com.elvator.gamecenter.payment.http.interceptor.CommonRequestInterceptor;
import com.elvator.gamecenter.net.interceptor.RetryAndChangeUrlInterceptor;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Base URL for every endpoint. Before initConfig it is empty, so OkHttp rejects the relative
     * URL, and post turns that into the 30001 error response.
     */
    public static String SERVER_URL = "";
    /**
     * Full gateway list. Element 0 becomes SERVER_URL, and the whole array is handed to the retry
     * interceptor.
     */
    public static String[] server_url;
    /**
     * Built once, on the first post; see getHttpClient.
     */
    private static OkHttpClient client;

    /**
     * Needs at least one gateway: an empty array throws ArrayIndexOutOfBoundsException, and a null
     * one throws NullPointerException. The shared client is not rebuilt by a later call, so its
     * retry interceptor keeps the values it was given when it was first built.
     */
    public static void initConfig(ClientConfigBean c) {
        server_url = c.getOpen_gateway();
        SERVER_URL = server_url[0];
    }

    /**
     * 获取订单id（url下单）
     */
    public static BaseResponse<OrderDetail> buildIBTOrder(String cpOrderId,
                                                          String serverId,
                                                          String roleId,
                                                          String accountId,
                                                          String cpProductId,
                                                          String currencyCode,
                                                          String payChannel,
                                                          String productId,
                                                          int payType,
                                                          String price,
                                                          int quantity,
                                                          long priceAmountMicros
    ) {
        TypeToken<BaseResponse<OrderDetail>> typeToken = new TypeToken<BaseResponse<OrderDetail>>() {
        };
        // The anonymous TypeToken subclass keeps the full generic type for Gson. This method and
        // createCheckstandOrder both post to create/url, while buildOrder sends the same bean to
        // create/common.
        return post(SERVER_URL + "/sdk_manager/payment/order/create/url", BuildOrderRequest.create(
                cpOrderId,
                serverId,
                roleId,
                accountId,
                cpProductId,
                currencyCode,
                payChannel,
                productId,
                payType,
                price,
                quantity,
                priceAmountMicros
        ), OrderDetail.class, typeToken.getType());
    }

    /**
     * hosted checkout获取订单id
     */
    public static BaseResponse<OrderDetail> createCheckstandOrder(PayParamsBean payRequest) {
        TypeToken<BaseResponse<OrderDetail>> typeToken = new TypeToken<BaseResponse<OrderDetail>>() {
        };
        // The caller's PayParamsBean is serialized as given; no fields are filled in here.
        return post(SERVER_URL + "/sdk_manager/payment/order/create/url", payRequest, OrderDetail.class, typeToken.getType());
    }

    /** The AppCoins broker's transaction query; a host that cannot reach it points it at a reachable one. */
    public static String coinsBrokerUrl = "https://api.catappult.io/broker/8.20200101/transactions?hash=";

    /**
     * The order id is appended to the query without URL encoding. The result is the raw reply
     * body, or "" on a non-200 reply or any error.
     */
    public static String getIptCoinsPayResponse(String ipt_OrderId) {
        return getIptCoinsPay(coinsBrokerUrl + ipt_OrderId);
    }

    /**
     * 获取订单号
     */
    public static BaseResponse<OrderDetail> buildOrder(String cpOrderId,
                                                       String serverId,
                                                       String roleId,
                                                       String accountId,
                                                       String cpProductId,
                                                       String currencyCode,
                                                       String payChannel,
                                                       String productId,
                                                       int payType,
                                                       String price,
                                                       int quantity,
                                                       long priceAmountMicros
    ) {
        TypeToken<BaseResponse<OrderDetail>> typeToken = new TypeToken<BaseResponse<OrderDetail>>() {
        };
        return post(SERVER_URL + "/sdk_manager/payment/order/create/common", BuildOrderRequest.create(
                cpOrderId,
                serverId,
                roleId,
                accountId,
                cpProductId,
                currencyCode,
                payChannel,
                productId,
                payType,
                price,
                quantity,
                priceAmountMicros
        ), OrderDetail.class, typeToken.getType());
    }

    /**
     * 获取商品列表
     */
    public static BaseResponse<PidResponse> getProductIds(String payChannel, List<String> cpProductIds) {
        TypeToken<BaseResponse<PidResponse>> typeToken = new TypeToken<BaseResponse<PidResponse>>() {
        };
        // The reply's data is rebuilt as a PidResponse.
        return post(SERVER_URL + "/sdk_manager/payment/product/list", PidRequest.create(payChannel, cpProductIds), PidResponse.class, typeToken.getType());
    }

    public static BaseResponse<Object> consumeBatch(List<VerifyOrderRequest> coList) {
        Type typeToken = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        // With Object.class, post re-parses the data field into Gson's generic maps and lists
        // rather than a typed bean.
        return post(SERVER_URL + "/sdk_manager/payment/order/consume/huawei", HwBVerifyRequest.create(coList), Object.class, typeToken);
    }

    /**
     * 校验订单
     *
     * @param PayType           支付类型
     * @param productId         商品ID
     * @param orderId           订单号
     * @param purChaseToken     购买凭证
     * @param signature         订单签名
     * @param packageName       应用包名
     * @param extraParams       额外参数
     * @param purchaseTime      购买时间
     * @param CPOrderId         CP订单号
     * @param PurChaseCount     购买数量
     * @param RoleId            角色ID
     * @param ServerId          服务器ID
     */
    public static BaseResponse<CheckOrderResponse> checkOrder(
            int PayType,
            String productId,
            String orderId,
            String purChaseToken,
            String signature,
            String packageName,
            String extraParams,
            long purchaseTime,
            String CPOrderId,
            int PurChaseCount,
            String RoleId,
            String ServerId) {

        Type typeToken = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // The second argument and the three trailing strings are sent empty. The variants below
        // differ only in the endpoint path and in which of those slots they fill.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/google", COrderRequest.create(
                PayType,
                "",
                productId,
                orderId,
                purChaseToken,
                signature,
                packageName,
                extraParams,
                purchaseTime,
                CPOrderId,
                PurChaseCount,
                RoleId,
                ServerId,
                "",
                "",
                ""
        ), CheckOrderResponse.class, typeToken);
    }

    /**
     * 校验订单-巴扎
     */
    public static BaseResponse<CheckOrderResponse> checkOrder_BZ(
            int PayType,
            String productId,
            String orderId,
            String purChaseToken,
            String signature,
            String packageName,
            String extraParams,
            long purchaseTime,
            String CPOrderId,
            int PurChaseCount,
            String RoleId,
            String ServerId,
            String bazzarCallbackUrl) {

        Type typeToken = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/bazaar", COrderRequest.create(
                PayType,
                "",
                productId,
                orderId,
                purChaseToken,
                signature,
                packageName,
                extraParams,
                purchaseTime,
                CPOrderId,
                PurChaseCount,
                RoleId,
                ServerId,
                "",
                "",
                bazzarCallbackUrl
        ), CheckOrderResponse.class, typeToken);
    }

    /**
     * 校验订单-flexion
     */
    public static BaseResponse<CheckOrderResponse> checkOrder_Fx(
            int PayType,
            String productId,
            String orderId,
            String purChaseToken,
            String signature,
            String packageName,
            String extraParams,
            long purchaseTime,
            String CPOrderId,
            int PurChaseCount,
            String RoleId,
            String ServerId,
            String flexionA,
            String flexionB,
            String flexionC) {

        Type typeToken = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/flexion", COrderRequest.create(
                PayType,
                "",
                productId,
                orderId,
                purChaseToken,
                signature,
                packageName,
                extraParams,
                purchaseTime,
                CPOrderId,
                PurChaseCount,
                RoleId,
                ServerId,
                flexionA,
                flexionB,
                flexionC
        ), CheckOrderResponse.class, typeToken);
    }

    public static BaseResponse<CheckOrderResponse> checkOrder_HW(
            String productName,
            int PayType,
            String orderId,
            String purChaseToken,
            String signature,
            String packageName,
            String extraParams,
            String hw_DeveloperPayload,//DeveloperPayload
            long purchaseTime,
            String CPOrderId,
            int PurChaseCount,
            String RoleId,
            String ServerId) {
        Type typeToken = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // Arguments are placed differently from checkOrder: productName fills the second slot,
        // orderId through extraParams each sit one slot earlier, and hw_DeveloperPayload takes the
        // slot just before purchaseTime.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/huawei", COrderRequest.create(
                PayType,
                productName,
                orderId,
                purChaseToken,
                signature,
                packageName,
                extraParams,
                hw_DeveloperPayload,
                purchaseTime,
                CPOrderId,
                PurChaseCount,
                RoleId,
                ServerId,
                "",
                "",
                ""
        ), CheckOrderResponse.class, typeToken);
    }

    /**
     * Builds its own client with connection retries off and none of the shared client's
     * interceptors, and sends no sdk_token. Non-200 replies are closed and yield ""; thrown errors
     * are printed and also yield "".
     */
    private static String getIptCoinsPay(String url) {
        String CoinsPay = "";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Connection", "close")
                .addHeader("sign_version", "1.0.1")
                .get()
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                // string() reads the whole body and closes the response.
                CoinsPay = response.body().string();
            } else {
                response.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return CoinsPay;
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread. On a 200 reply,
     * the envelope is parsed with typeToken; its data is then re-serialized and parsed again into
     * dataClazz, and jsonData keeps the full raw reply. A null data field leaves the parsed
     * envelope as it is. A 200 reply with an empty body returns the fresh response with no code or
     * message set here.
     */
    private static <T> BaseResponse<T> post(String url, Object params, Class<T> dataClazz, Type typeToken) {
        BaseResponse<T> response = new BaseResponse<>();
        try {
            Gson gson = new Gson();
            String paramsJson = gson.toJson(params);
            String body = addSdkToken(paramsJson);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body);
            // logged without the sdk_token
            Logger.d("request: url:" + url + ", body:" + paramsJson);
            Request request = getRequest(url, requestBody);
            Response httpResponse = getHttpClient().newCall(request).execute();
            if (httpResponse.code() == 200) {
                String json = httpResponse.body().string();
                if (!TextUtils.isEmpty(json)) {
                    // Parsed as a raw BaseResponse, so the setData call below is unchecked.
                    BaseResponse r = gson.fromJson(json, typeToken);
                    if (r.getData() != null) {
                        String jsonData = gson.toJson(r.getData());
                        if (dataClazz != null) {
                            T tRestData = gson.fromJson(jsonData, dataClazz);
                            r.setData(tRestData);
                            r.setJsonData(json);
                            updateSdkToken(dataClazz, tRestData);
                        }
                    }

                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(r));
                    return r;
                }
            } else {
                // Closing frees the connection. The 30001 code matches the exception path, so
                // callers see a single value for any network failure.
                httpResponse.close();
                response.setCode(30001);
                response.setMessage("net work has exception");//网络异常
            }
        } catch (Throwable throwable) {
            Logger.d("出现异常:" + throwable.getMessage());
            throwable.printStackTrace();
            response.setCode(30001);
            response.setMessage("net work has exception");//网络异常
        }
        return response;
    }

    /**
     * Round-trips the body through org.json only when a token is set. If the body is not a JSON
     * object, for example when params was null and Gson produced "null", the parse exception is
     * swallowed and the body is sent without the token.
     */
    private static String addSdkToken(String body) {
        String sdkToken = PayMentManager.getInstance().sdkToken;
        if (!TextUtils.isEmpty(sdkToken)) {
            try {
                JSONObject jsonBody = new JSONObject(body);
                jsonBody.put("sdk_token", sdkToken);
                body = jsonBody.toString();
            } catch (Exception ignored) {
            }
        }
        return body;
    }

    private static <T> void updateSdkToken(Class<T> dataClazz, T t) {
    }

    /**
     * Interceptors run in the order they are added: the common-request interceptor, then the retry
     * interceptor, then logging. Logging therefore sees each request after the other two have
     * handled it. The logging interceptor is left at its default level.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
        CommonRequestInterceptor commonRequestInterceptor = new CommonRequestInterceptor();

        client = new OkHttpClient.Builder()
                .addInterceptor(commonRequestInterceptor)
                .addInterceptor(retryAndChangeUrlInterceptor)
                .addInterceptor(httpLoggingInterceptor)//添加日志拦截器
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        return client;
    }

    public static Request getRequestG(String url) {
        return getRequestG(url, null);
    }

    /**
     * Adds the same headers as the broker query. A null tag leaves the request untagged.
     */
    public static Request getRequestG(String url, Object tag) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Connection", "close")
                .addHeader("sign_version", "1.0.1")
                .get()
                .tag(tag);
        return builder.build();
    }

    /**
     * Unlike getRequestG, this sets no headers; only the URL and the POST body are set.
     */
    private static Request getRequest(String url, RequestBody requestBody) {
        Request.Builder builder = new Request.Builder()
                .url(url).post(requestBody);
        return builder.build();
    }

    public static void setOperation(String operation) {

    }
}
