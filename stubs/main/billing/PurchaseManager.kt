package billing

import callbacks.TargetDispatchFunction

/**
 * Stand-in for the billing service, which can't be had here: it answers "unpaid", so every
 * purchase ends on the billing-unavailable error path.
 */
object PurchaseManager {
    var pendingProductId: String? = null

    fun purchase(productId: String, callback: PurchaseErrorCallback) {
        pendingProductId = productId
        TargetDispatchFunction(callback, 10).invoke("Billing service is not available")
    }

    fun reset() {
        pendingProductId = null
    }
}
