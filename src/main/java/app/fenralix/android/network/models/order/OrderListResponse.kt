package app.fenralix.android.network.models.order

/**
 * One in-app purchase order as the API returns it.
 */
data class OrderListResponse(
    var iapOrderId: String? = null,
    var iapProductId: String? = null,
    var productTitle: String? = null,
    var iapProductPrice: String? = null,
    var iapCreatedAt: String? = null,
    var paymentPlatform: String? = null,
    var verificationStatus: String? = null
)
