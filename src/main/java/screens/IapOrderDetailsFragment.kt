package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.room.e
import app.fenralix.android.databinding.FragmentIapOrderDetailsBinding
import app.fenralix.android.network.models.order.OrderListResponse
import base.ViewModelFactory
import com.google.gson.Gson
import repository.MyOrdersRepository
import viewmodel.MyOrdersViewModel

/** Shows one order, given as JSON in the "order_data" argument. */
class IapOrderDetailsFragment : Fragment() {
    lateinit var binding: FragmentIapOrderDetailsBinding
    private val ordersViewModel: MyOrdersViewModel by viewModels { ViewModelFactory(MyOrdersRepository()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIapOrderDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("order_data")?.let {
            ordersViewModel.orderDetails.value = Gson().fromJson(it, OrderListResponse::class.java)
        }
        val renderOrder = e(this, 14)
        ordersViewModel.orderDetails.observe(viewLifecycleOwner) { renderOrder(it) }
    }
}
