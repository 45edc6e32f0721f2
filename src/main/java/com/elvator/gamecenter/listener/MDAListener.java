/*
 * Single callback receiving the non-generic domain BaseResponse, not the payment one.
 */
package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

public interface MDAListener {
    void mdaResult(BaseResponse response);
}
