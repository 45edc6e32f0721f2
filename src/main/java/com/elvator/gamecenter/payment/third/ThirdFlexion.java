/*
 * Sends one Flexion order to the server check and routes the outcome to the host's payment
 * listener.
 */
package com.elvator.gamecenter.payment.third;

import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;

/**
 * Flexion 渠道：订单由服务端向 Flexion 核实（/order/verify/flexion），结果回调给游戏；
 * 验单失败的订单留在重试表里由 PayMentManager 定时重试
 */
public class ThirdFlexion {
    private static ThirdFlexion instance;

    public static synchronized ThirdFlexion getInstance() {
        if (instance == null) {
            instance = new ThirdFlexion();
        }
        return instance;
    }

    /**
     * @param orderId 平台订单号（建单时服务端返回的 sys_order_id）
     */
    public void verifyOrder(String orderId) {
        PayMentManager manager = PayMentManager.getInstance();
        manager.checkOrder(false, 1, "", "FLEXION", manager.server_id, manager.role_id, orderId, "", "", 0, "",
                1, "", "", "", "FLEXION", orderId, response -> {
                    // The listener is read when the response arrives, not when verification
                    // starts, so the latest one set is used. With none set, the result is dropped.
                    PayMentListener listener = NotifyManager.getInstance().getListener();
                    if (listener == null) {
                        return;
                    }
                    // On success, forwards the raw response text from jsonData. Any other code
                    // goes to payFailed with the server's own code and message.
                    if (response.getCode() == ResponseCode.Server.SUCCESS.code) {
                        listener.checkOrder(response.getJsonData());
                    } else {
                        listener.payFailed(response.getCode(), response.getMessage());
                    }
                });
    }
}
