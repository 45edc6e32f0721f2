package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.StarSkuDetail;

import java.util.List;

/**
 * @Description:支付回调
 */
public interface PayMentListener {

    /**
     * 商品信息加载成功
     *
     * @param starSkuDetails
     * @param targetChain
     */
    void loadSkuSuccess(List<StarSkuDetail> starSkuDetails, String targetChain);


    /**
     * 商品加载失败
     *
     * @param code
     * @param msg
     * @param targetChain
     */
    void loadskuFailed(int code, String msg, String targetChain);

    /**
     * 订阅类型商品信息加载成功
     *
     * @param starSkuDetails
     */
    void loadsubSuccess(List<StarSkuDetail> starSkuDetails);

    /**
     * 订阅类型商品信息加载失败
     *
     * @param code
     * @param msg
     */
    void loadsubFailed(int code, String msg);

    /**
     * 打开支付
     */
    void launchPay();

    /**
     * 检查订单
     *
     * @param chargeSequence
     */
    void checkOrder(String chargeSequence);

    /**
     * 支付完成
     *
     * @param chargeSequence
     */
    void payComplete(String chargeSequence);

    /**
     * 支付成功
     *
     * @param chargeSequence
     */
    void paySuccess(String chargeSequence);

    /**
     * 支付结果
     *
     * @param targetChain
     * @param code
     * @param msg
     */
    void payResult(String targetChain, int code, String msg);


    /**
     * 支付失败
     *
     * @param code
     * @param msg
     */
    void payFailed(int code, String msg);

    /**
     * 取消支付
     */
    void payCancel();

}
