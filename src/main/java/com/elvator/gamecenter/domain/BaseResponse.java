/*
 * Gson model of the server's common reply. code and message map from the JSON, and the data
 * payload is typed by T. Gson skips the transient fields, so they stay null after parsing until
 * their setters are called.
 */
package com.elvator.gamecenter.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端统一返回：{"code":20000,"message":"...","data":{...}}
 * jsonData、signStr、signBody 由客户端在收到响应后填入
 */
public class BaseResponse<T> {
    private int code;
    @SerializedName("message")
    private String msg;
    /**
     * The payload's type comes from the type the caller parses with. Parsed without a concrete T,
     * Gson gives its default map and list types.
     */
    @SerializedName("data")
    private T object;
    /**
     * transient keeps these three fields out of Gson serialization and parsing in both directions.
     */
    private transient String jsonData;
    private transient String signStr;
    private transient String signBody;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getSignStr() {
        return signStr;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }

    public String getSignBody() {
        return signBody;
    }

    public void setSignBody(String signBody) {
        this.signBody = signBody;
    }
}
