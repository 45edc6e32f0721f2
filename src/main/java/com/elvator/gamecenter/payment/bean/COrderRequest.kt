/*
 * Order-verification request whose property order is also the column order SQLiteDB reads back, so
 * the two must change together.
 */
package com.elvator.gamecenter.payment.bean

/**
 * 验单参数，也是验单重试表（db.SQLiteDB）里的一行；payload/store/transaction_id 放渠道特有的值
 */
data class COrderRequest(
    var pay_type: Int = 0,
    var subscription_id: String? = null,
    var pay_channel: String? = null,
    var server_id: String? = null,
    var role_id: String? = null,
    var sys_order_id: String? = null,
    var price: String? = null,
    var product_id: String? = null,
    var price_amount_micros: Long = 0,
    var purchase_token: String? = null,
    var quantity: Int = 1,
    var receipt: String? = null,
    var currency_code: String? = null,
    var payload: String? = null,
    var store: String? = null,
    var transaction_id: String? = null
) {
    companion object {
        /**
         * Passes all 16 arguments to the constructor in declaration order. SQLiteDB.queryFOrder
         * calls this with cursor columns 0 to 15 in COLUMNS order, so adding, removing or
         * reordering a property means changing COLUMNS and that call as well.
         */
        @JvmStatic
        fun create(
            pay_type: Int, subscription_id: String?, pay_channel: String?, server_id: String?, role_id: String?,
            sys_order_id: String?, price: String?, product_id: String?, price_amount_micros: Long,
            purchase_token: String?, quantity: Int, receipt: String?, currency_code: String?, payload: String?,
            store: String?, transaction_id: String?
        ) = COrderRequest(
            pay_type, subscription_id, pay_channel, server_id, role_id, sys_order_id, price, product_id,
            price_amount_micros, purchase_token, quantity, receipt, currency_code, payload, store, transaction_id
        )
    }
}
