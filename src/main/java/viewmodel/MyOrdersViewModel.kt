package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fenralix.android.network.models.order.OrderListResponse
import repository.MyOrdersRepository

class MyOrdersViewModel(val repository: MyOrdersRepository) : ViewModel() {
    val orderDetails = MutableLiveData<OrderListResponse>()
}
