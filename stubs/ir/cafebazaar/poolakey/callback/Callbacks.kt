// Stand-in for Cafe Bazaar's Poolakey (not the real library): the callback DSLs; each call stores the block that the
// stand-in Payment calls later on the main looper.
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.SkuDetails

/**
 * Calling a setter again replaces its stored block, and an outcome whose setter was never called
 * runs an empty default, so Payment can call any of these fields without checking it.
 */
class ConnectionCallback {
    internal var succeed: () -> Unit = {}
    internal var lost: () -> Unit = {}

    fun connectionSucceed(block: () -> Unit) {
        succeed = block
    }

    /** Never called back: the stand-in store is always there. */
    fun connectionFailed(block: (Throwable) -> Unit) {
    }

    fun disconnected(block: () -> Unit) {
        lost = block
    }
}

class GetSkuDetailsCallback {
    internal var succeed: (List<SkuDetails>) -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    fun getSkuDetailsSucceed(block: (List<SkuDetails>) -> Unit) {
        succeed = block
    }

    fun getSkuDetailsFailed(block: (Throwable) -> Unit) {
        failed = block
    }
}

class PurchaseCallback {
    internal var began: () -> Unit = {}
    internal var notBegun: (Throwable) -> Unit = {}
    internal var succeed: (PurchaseInfo) -> Unit = {}
    internal var canceled: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    fun purchaseFlowBegan(block: () -> Unit) {
        began = block
    }

    fun failedToBeginFlow(block: (Throwable) -> Unit) {
        notBegun = block
    }

    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) {
        succeed = block
    }

    fun purchaseCanceled(block: () -> Unit) {
        canceled = block
    }

    fun purchaseFailed(block: (Throwable) -> Unit) {
        failed = block
    }
}

class ConsumeCallback {
    internal var succeed: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    fun consumeSucceed(block: () -> Unit) {
        succeed = block
    }

    fun consumeFailed(block: (Throwable) -> Unit) {
        failed = block
    }
}

class PurchaseQueryCallback {
    internal var succeed: (List<PurchaseInfo>) -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    fun querySucceed(block: (List<PurchaseInfo>) -> Unit) {
        succeed = block
    }

    fun queryFailed(block: (Throwable) -> Unit) {
        failed = block
    }
}
