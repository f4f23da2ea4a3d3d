package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.obvomex.baselibrary.order.AMSIapOrderDetailsValue
import com.obvomex.baselibrary.order.AMSIapOrderDetailsView

/**
 * Composable content passed as the block of composableLambdaInstance; case 2 renders the order
 * details.
 */
class ComposeContent(private val value: AMSIapOrderDetailsValue, private val caseId: Int) : (Composer, Int) -> Unit {
    /**
     * Captures value once, so new order details need a new ComposeContent.
     */
    private val orderDetails: @Composable () -> Unit = { AMSIapOrderDetailsView(value) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Any other caseId composes nothing.
        if (caseId == 2) {
            // A composable lambda is compiled to a Function2 that takes the composer.
            (orderDetails as (Composer, Int) -> Unit).invoke(composer, changed)
        }
    }
}
