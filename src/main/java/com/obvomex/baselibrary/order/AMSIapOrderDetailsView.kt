/*
 * Renders an order as one padded column of text lines: the id, status, date and total, then a
 * block of lines for each product. All strings, captions included, arrive ready in
 * AMSIapOrderDetailsValue, and nothing is formatted or translated here.
 */
package com.obvomex.baselibrary.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AMSIapOrderDetailsView(value: AMSIapOrderDetailsValue) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = value.orderId, fontWeight = FontWeight.Bold)
        // A status that is not completed is shown in orange.
        Text(
            text = "${value.lblOrderStatus}: ${value.status}",
            color = if (value.isPending) Color(0xFFE65100) else Color(0xFF2E7D32),
        )
        Text(text = "${value.lblTransactionDate}: ${value.date}")
        Text(text = "${value.lblOrderTotal}: ${value.itemTotal}")
        Text(text = value.lblProducts, fontWeight = FontWeight.Bold)
        // Each product adds four lines: title, id, price and websiteLabel. An empty list leaves
        // the bold products caption with nothing under it.
        for (product in value.products) {
            Text(text = "${value.lblProduct}: ${product.title}")
            Text(text = product.productId)
            // The price is printed as it arrives, after the subtotal caption, with no currency
            // formatting applied.
            Text(text = "${value.lblSubtotal}: ${product.price}")
            Text(text = product.websiteLabel)
        }
    }
}
