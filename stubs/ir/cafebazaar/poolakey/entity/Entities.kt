// Stand-in for Cafe Bazaar's Poolakey (not the real library): a product as the store shows it, and a purchase.
package ir.cafebazaar.poolakey.entity

data class SkuDetails(val sku: String, val title: String, val price: String, val description: String)

data class PurchaseInfo(
    val orderId: String,
    val purchaseToken: String,
    val purchaseState: PurchaseState,
    val originalJson: String,
)

enum class PurchaseState { PURCHASED }
