/*
 * Codes and English messages that the SDK reports, held as constants of the Server enum.
 */
package com.elvator.gamecenter.domain;

/**
 * SDK 返回码：SUCCESS 是服务端成功码，其余是客户端自己产生的错误码（100xx，与服务端 110xxx 业务码区分）
 */
public class ErrorCode {

    public enum Server {
        SUCCESS(20000, "success"),
        NETWORK_ERROR(10001, "network error"),
        NOT_LOGIN(10003, "not login"),
        PARAMS_NOT_FOUND(10004, "params is not found"),
        THIRD_AUTH_ERROR(10005, "third auth error"),
        GOOGLE_SERVICE_IS_NOT_Available(10006, "google service is not available");

        public final int code;
        public final String msg;

        /**
         * Each constant fixes its code and message at construction. Both are public final fields,
         * read directly rather than through getters.
         */
        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
