/*
 * Typed with CheckOrderResponse; jsonData holds the raw response only when data is non-null.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.CheckOrderResponse;

/**
 * 服务端验单结果（在 UI 线程回调）
 */
public interface OnResultListener {
    void onResult(BaseResponse<CheckOrderResponse> response);
}
