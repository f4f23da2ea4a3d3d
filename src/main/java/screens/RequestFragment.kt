package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.room.e
import retrofit2.Response

class RequestFragment : Fragment() {
    // Responses of the request calls; a successful one confirms the request.
    val requestResponse = MutableLiveData<Response<*>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resultObserver = e(this, 17)
        requestResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    fun onRequestSuccess() {
        Toast.makeText(requireContext(), "Request sent", Toast.LENGTH_SHORT).show()
    }
}
