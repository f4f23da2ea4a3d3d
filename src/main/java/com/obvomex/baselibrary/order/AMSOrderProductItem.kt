/*
 * Describes one product line of an order; imageUrl and paymentPlatform may be null.
 */
package com.obvomex.baselibrary.order

data class AMSOrderProductItem(
    val productId: String,
    val title: String,
    val imageUrl: String?,
    val price: String,
    val isIapProduct: Boolean,
    val paymentPlatform: String?,
    val platformType: String,
    val websiteLabel: String
)
