/*
 * Stand-in for Cafe Bazaar's Poolakey Payment (not the real library). The connection always succeeds;
 * products come from the catalog billing/catalog.json (store "bazaar"); every callback is posted to the
 * main looper. A purchase flow begins, then ends UNPAID: purchaseCanceled. Test switch: the private
 * static boolean field "paid" (a companion property, stored on this class), flipped only by tests, by
 * reflection:
 *     Field f = Payment.class.getDeclaredField("paid"); f.setAccessible(true); f.set(null, true);
 * When paid, the flow ends in purchaseSucceed with a new PurchaseInfo (PURCHASED; originalJson with
 * orderId, purchaseToken, productId, purchaseState 0, developerPayload = the request's payload). It stays
 * owned (getPurchasedProducts/getSubscribedProducts list it, a new purchase of it fails) until
 * consumeProduct consumes it; subscriptions cannot be consumed.
 */
package ir.cafebazaar.poolakey

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import billing.Catalog
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.GetSkuDetailsCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.request.PurchaseRequest
import org.json.JSONObject
import java.util.UUID

enum class ConnectionState { Connected, Disconnected }

class Connection internal constructor(private val callback: ConnectionCallback) {
    var state = ConnectionState.Disconnected
        internal set

    fun disconnect() {
        state = ConnectionState.Disconnected
        callback.lost()
    }
}

class Payment(context: Context, config: PaymentConfiguration) {
    private val packageName = context.packageName
    private var connection: Connection? = null

    private fun connected() = connection?.state == ConnectionState.Connected

    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val c = ConnectionCallback().apply(callback)
        val con = Connection(c)
        connection = con
        Catalog.post {
            con.state = ConnectionState.Connected
            c.succeed()
        }
        return con
    }

    fun getInAppSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) =
        skuDetails("inapp", skuIds, callback)

    fun getSubscriptionSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) =
        skuDetails("subs", skuIds, callback)

    private fun skuDetails(type: String, skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) {
        val c = GetSkuDetailsCallback().apply(callback)
        Catalog.post {
            if (!connected()) c.failed(IllegalStateException("not connected to Bazaar"))
            else c.succeed(Catalog.find(STORE, type, skuIds).map { SkuDetails(it.id, it.title, it.price, it.description) })
        }
    }

    fun purchaseProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) =
        purchase("inapp", request, callback)

    fun subscribeProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) =
        purchase("subs", request, callback)

    private fun purchase(type: String, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val c = PurchaseCallback().apply(callback)
        Catalog.post {
            if (!connected()) {
                c.notBegun(IllegalStateException("not connected to Bazaar"))
                return@post
            }
            c.began()
            Catalog.post {
                val product = Catalog.get(STORE, request.productId)
                when {
                    product == null || product.type != type ->
                        c.failed(IllegalArgumentException("no such product: ${request.productId}"))
                    owned.values.any { it.first.id == product.id } ->
                        c.failed(IllegalStateException("product already owned: ${product.id}"))
                    !paid -> c.canceled()
                    else -> {
                        val token = UUID.randomUUID().toString()
                        val orderId = "BZ" + System.nanoTime()
                        val json = JSONObject(mapOf("orderId" to orderId, "purchaseToken" to token,
                            "productId" to product.id, "purchaseState" to 0, "developerPayload" to (request.payload ?: ""),
                            "packageName" to packageName, "purchaseTime" to System.currentTimeMillis()))
                        val info = PurchaseInfo(orderId, token, PurchaseState.PURCHASED, json.toString())
                        owned[token] = product to info
                        c.succeed(info)
                    }
                }
            }
        }
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val c = ConsumeCallback().apply(callback)
        Catalog.post {
            if (connected() && owned[purchaseToken]?.first?.type == "inapp") {
                owned.remove(purchaseToken)
                c.succeed()
            } else {
                c.failed(IllegalStateException("no consumable purchase with this token"))
            }
        }
    }

    fun getPurchasedProducts(callback: PurchaseQueryCallback.() -> Unit) = query("inapp", callback)

    fun getSubscribedProducts(callback: PurchaseQueryCallback.() -> Unit) = query("subs", callback)

    private fun query(type: String, callback: PurchaseQueryCallback.() -> Unit) {
        val c = PurchaseQueryCallback().apply(callback)
        Catalog.post {
            if (!connected()) c.failed(IllegalStateException("not connected to Bazaar"))
            else c.succeed(owned.values.filter { it.first.type == type }.map { it.second })
        }
    }

    private companion object {
        private const val STORE = "bazaar"
        private var paid = false
        /** The owned purchases (catalog product, purchase) by purchase token; main looper only. */
        private val owned = LinkedHashMap<String, Pair<Catalog.Product, PurchaseInfo>>()
    }
}
