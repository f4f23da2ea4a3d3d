/*
 * Provides an empty screen whose messages are each handed to TargetDispatchFunction with case 15
 * while its view is alive.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import callbacks.TargetDispatchFunction

class MessageFragment : Fragment() {
    // Each text posted here is shown as a toast.
    val messages = MutableLiveData<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showToast = TargetDispatchFunction(this, 15)
        messages.observe(viewLifecycleOwner) { showToast(it) }
    }
}
