/*
 * Each Server constant pairs a numeric code with a fixed English message. ThirdCoins compares
 * responses against SUCCESS.code, 20000, and passes the other pairs to payFailed.
 */
package com.elvator.gamecenter.payment;

/**
 * 支付返回码：SUCCESS 是服务端成功码，其余是支付 SDK 自己产生的错误码（1190xx；谷歌服务不可用与主 SDK 的 ErrorCode 同码）
 */
public class ResponseCode {

    public enum Server {
        SUCCESS(20000, "success"),
        PAY_EXCEPTION(119001, "pay exception"),
        BUILD_ORDER_FAILED(119002, "build order failed"),
        GOOGLE_SERVICE_IS_NOT_Available(10006, "google service is not available");

        public final int code;
        public final String msg;

        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
