/*
 * Loads one order through MyOrdersViewModel and hands every orderDetails value to
 * TargetDispatchFunction with case 14.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentIapOrderDetailsBinding
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import base.ViewModelFactory
import repository.MyOrdersRepository
import viewmodel.MyOrdersViewModel

/** Shows the order whose id is in the "order_id" argument, as the server gives it. */
class IapOrderDetailsFragment : Fragment() {
    lateinit var binding: FragmentIapOrderDetailsBinding
    /**
     * Created lazily on first use in onViewCreated, with its own API client, and kept across view
     * recreation.
     */
    private val ordersViewModel: MyOrdersViewModel by viewModels { ViewModelFactory(MyOrdersRepository(ApiClientFactory.buildApi(ApiInterface::class.java))) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIapOrderDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an "order_id" argument no load starts, but the observer is still registered.
        arguments?.getString("order_id")?.let { ordersViewModel.loadOrder(it, requireContext()) }
        val renderOrder = TargetDispatchFunction(this, 14)
        // LiveData delivers the latest value once the view is started, so registering after
        // loadOrder loses nothing.
        ordersViewModel.orderDetails.observe(viewLifecycleOwner) { renderOrder(it) }
    }
}
