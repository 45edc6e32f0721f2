/*
 * Product-id lookup request. create takes the channel and the cp product ids and fills game_id
 * from PayMentManager at call time.
 */
package com.elvator.gamecenter.payment.bean

import com.elvator.gamecenter.payment.PayMentManager

/**
 * 按支付渠道查询 cp 商品ID 对应的渠道商品ID
 */
data class PidRequest(
    var pay_channel: String? = null,
    var cp_product_ids: List<String>? = null,
    var game_id: Int = 0
) {
    companion object {
        @JvmStatic
        fun create(channel: String?, cpProductIds: List<String>?) =
            PidRequest(channel, cpProductIds, PayMentManager.getInstance().gameId)
    }
}
