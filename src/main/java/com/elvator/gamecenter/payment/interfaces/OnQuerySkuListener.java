/*
 * Success delivers the mapping; failure delivers a code with its message.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.PidResponse;

/**
 * 商品ID映射（cp 商品ID -> 渠道商品ID）查询结果
 */
public interface OnQuerySkuListener {
    void result(PidResponse response);

    void failed(int code, String msg);
}
