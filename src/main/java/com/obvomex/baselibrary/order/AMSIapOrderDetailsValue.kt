/*
 * Carries everything the order details view prints: the order values, the lbl captions placed
 * before them, the product rows and whether the order is pending.
 */
package com.obvomex.baselibrary.order

data class AMSIapOrderDetailsValue(
    val orderId: String,
    val status: String,
    val date: String,
    val itemDate: String,
    val itemTotal: String,
    val lblOrderStatus: String,
    val lblTransactionDate: String,
    val lblOrderTotal: String,
    val lblProducts: String,
    val lblProduct: String,
    val lblSubtotal: String,
    val products: List<AMSOrderProductItem>,
    val isPending: Boolean
)
