// Stand-in for Cafe Bazaar's Poolakey (not the real library): what a purchase flow buys.
package ir.cafebazaar.poolakey.request

class PurchaseRequest(val productId: String, val payload: String?, val dynamicPriceToken: String?)
