/*
 * Process-wide holder of one PayMentListener. The last setListener call wins, and getListener
 * returns null until one is set, so callers must check for null.
 */
package com.elvator.gamecenter.payment;

import com.elvator.gamecenter.payment.interfaces.PayMentListener;

/**
 * 持有宿主的支付回调：initPaySDK 设置，各支付渠道从这里取出回调结果
 */
public class NotifyManager {
    private static NotifyManager instance;
    private PayMentListener listener;

    /**
     * Synchronized lazy creation stops concurrent first calls from making two holders.
     */
    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public PayMentListener getListener() {
        return listener;
    }

    public void setListener(PayMentListener listener) {
        this.listener = listener;
    }
}
