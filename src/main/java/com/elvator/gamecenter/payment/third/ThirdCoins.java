/*
 * Runs a browser-based AppCoins payment through a singleton. Each purchase gets its own poll
 * chain, carried in its arguments. The only state shared between purchases is the main-looper
 * Handler.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;

import org.json.JSONObject;

/**
 * AppCoins 一步支付：服务端建单（/order/create/url，返回支付页地址）→ 浏览器打开支付页 →
 * 按订单号轮询交易状态（checkIBTOrder），COMPLETED 回调成功，CANCELED 回调取消，超时回调失败
 */
public class ThirdCoins {
    /**
     * 2000 ms × 150 checks gives about 300 s before the timeout failure. The first check runs 2 s
     * after launchPay.
     */
    private static final long POLL_INTERVAL = 2000;
    private static final int POLL_TIMES = 150;
    private static ThirdCoins instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ThirdCoins getInstance() {
        if (instance == null) {
            instance = new ThirdCoins();
        }
        return instance;
    }

    public void startOneStepPayment(Activity activity, String productID, String sku_detail, String priceCurrencyCode,
                                    long priceAmountMicros, String outOrderId, PayMentListener listener) {
        // Converts micros to major units as text: 1990000 / 1000000.0 gives "1.99", and 1000000
        // gives "1.0".
        String price = String.valueOf(priceAmountMicros / 1000000.0);
        PayMentManager.getInstance().buildIBTOrder(outOrderId, productID, priceCurrencyCode, "APPCOINS", sku_detail, 1,
                price, 1, priceAmountMicros, response -> {
                    OrderDetail detail = response.getData();
                    // A non-success response passes on the server's own code and message. Only a
                    // success with no detail or no payment_url becomes BUILD_ORDER_FAILED.
                    if (response.getCode() != ResponseCode.Server.SUCCESS.code) {
                        listener.payFailed(response.getCode(), response.getMessage());
                        return;
                    }
                    if (detail == null || detail.getPayment_url() == null) {
                        listener.payFailed(ResponseCode.Server.BUILD_ORDER_FAILED.code, ResponseCode.Server.BUILD_ORDER_FAILED.msg);
                        return;
                    }
                    try {
                        // NEW_TASK lets the browser start in its own task. Any failure to start
                        // it, such as no app for the URL, ends the payment with PAY_EXCEPTION
                        // before launchPay.
                        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getPayment_url()));
                        activity.startActivity(page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        listener.payFailed(ResponseCode.Server.PAY_EXCEPTION.code, "payment page not opened");
                        return;
                    }
                    listener.launchPay();
                    poll(detail.getSys_order_id(), outOrderId, productID, listener, POLL_TIMES);
                });
    }

    private void poll(String sysOrderId, String cpOrderId, String cpProductId, PayMentListener listener, int left) {
        // Each round schedules one delayed check, and the next round is scheduled only from inside
        // that check's callback, so checks for one order never overlap.
        handler.postDelayed(() -> PayMentManager.getInstance().checkIBTOrder(sysOrderId, (data, result) -> {
            String status = "";
            try {
                // Text that cannot be parsed, or has no data object, leaves status empty. That is
                // neither final state, so polling goes on.
                status = new JSONObject(result).getJSONObject("data").optString("status");
            } catch (Exception e) {
                Logger.d("AppCoins 交易状态未取到：" + result);
            }
            if ("COMPLETED".equals(status)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", ResponseCode.Server.SUCCESS.code);
                    json.put("cp_order_id", cpOrderId);
                    json.put("cp_product_id", cpProductId);
                    // Nests the raw status response as a string under data, beside code 20000 and
                    // the caller's cp order and product ids.
                    json.put("data", result);
                    listener.paySuccess(json.toString());
                } catch (Exception e) {
                    listener.payFailed(ResponseCode.Server.PAY_EXCEPTION.code, e.getMessage());
                }
            } else if ("CANCELED".equals(status)) {
                listener.payCancel();
            } else if (left > 1) {
                poll(sysOrderId, cpOrderId, cpProductId, listener, left - 1);
            } else {
                listener.payFailed(ResponseCode.Server.PAY_EXCEPTION.code, "payment result timed out");
            }
        }), POLL_INTERVAL);
    }
}
