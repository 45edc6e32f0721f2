/*
 * One callback with the generic payment BaseResponse carrying the OrderDetail; ThirdCoins needs
 * its payment_url.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.OrderDetail;

/**
 * 服务端建单结果（在 UI 线程回调）
 */
public interface BuildOrderListener {
    void onBack(BaseResponse<OrderDetail> response);
}
