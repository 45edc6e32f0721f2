/*
 * One callback carries both the numeric result code and its text.
 */
package com.elvator.gamecenter.listener;

/**
 * 渠道账号的支付结果
 */
public interface OnPayListener {
    void onPayResult(int code, String message);
}
