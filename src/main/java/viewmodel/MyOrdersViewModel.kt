/*
 * Loads one order with the stored master token and login, and publishes it in orderDetails only
 * when the call succeeds.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.models.order.OrderListResponse
import base.apiCall
import kotlinx.coroutines.launch
import repository.MyOrdersRepository

class MyOrdersViewModel(val repository: MyOrdersRepository) : ViewModel() {
    val orderDetails = MutableLiveData<OrderListResponse>()

    // Loads one order of the logged-in user; a failed call leaves the screen empty.
    fun loadOrder(orderId: String, context: Context) {
        val login = APIData.getInstance().getLoginData(context)
        // The headers are built on the calling thread before the coroutine starts, so a later
        // login change does not affect a request already running.
        val headers = hashMapOf(
            "AmsMasterToken" to APIData.getInstance().getMasterToken(context),
            "Authorization" to "${login?.token_type} ${login?.access_token}"
        )
        viewModelScope.launch {
            val result = apiCall { repository.getOrder(orderId, headers) }
            // Any other Resource is dropped, so orderDetails keeps its previous value and
            // observers get no error.
            if (result is Resource.Success) orderDetails.value = result.value
        }
    }
}
