/*
 * ThirdCoins parses message as the raw checkIBTOrder JSON text.
 */
package com.elvator.gamecenter.payment.interfaces;

/**
 * 通用结果回调：data 为附带对象（可为空），message 为结果文本
 */
public interface Callback {
    void onBack(Object data, String message);
}
