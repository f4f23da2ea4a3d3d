/*
 * Provides a screen with a text field and a send button. Sending posts the typed message with the
 * master token header to the request endpoint. Each response that comes back is stored in
 * requestResponse and dispatched to TargetDispatchFunction with case 17. onRequestSuccess confirms
 * with a toast.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchFunction
import app.fenralix.android.R
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import kotlinx.coroutines.launch
import retrofit2.Response

class RequestFragment : Fragment() {
    // Responses of the request calls; a successful one confirms the request.
    val requestResponse = MutableLiveData<Response<*>>()

    /**
     * Created in onCreateView; sendRequest reads it on every click.
     */
    lateinit var messageInput: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        messageInput = EditText(inflater.context)
        val sendButton = Button(inflater.context)
        sendButton.setText(R.string.send)
        // The button exists only with the view, so sendRequest always has a view lifecycle to
        // launch in.
        sendButton.setOnClickListener { sendRequest() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(messageInput)
            addView(sendButton)
        }
    }

    // Sends the typed text; a call that gets no response at all is dropped.
    private fun sendRequest() {
        // The master token is read when the button is tapped, not when the screen opens.
        val headers = hashMapOf("AmsMasterToken" to APIData.getInstance().getMasterToken(requireContext()))
        val body = hashMapOf<String, Any>("message" to messageInput.text.toString())
        // The scope runs on the main thread, so the response can be set with value directly. The
        // call is cancelled when the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            // A new API client is built for every send. Thrown errors are swallowed, but a non-2xx
            // response still arrives as a Response and is stored.
            runCatching { ApiClientFactory.buildApi(ApiInterface::class.java).sendRequest(headers, body) }
                .onSuccess { requestResponse.value = it }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resultObserver = TargetDispatchFunction(this, 17)
        // A recreated view gets the last stored response again.
        requestResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    /**
     * The toast needs an attached context, since requireContext throws otherwise.
     */
    fun onRequestSuccess() {
        Toast.makeText(requireContext(), R.string.request_sent, Toast.LENGTH_SHORT).show()
    }
}
