package screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.room.e
import androidx.viewbinding.ViewBinding
import app.fenralix.android.databinding.FragmentChangePasswordBinding
import ui.ProfileFragment

/**
 * A ProfileFragment, because its success action (j_2 case 17) logs out through the profile
 * screen's members.
 */
class ResetPasswordFragment : ProfileFragment() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentChangePasswordBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resultObserver = e(this, 21)
        viewModel.resetPasswordResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    fun showAlert(title: String?, message: String, buttonText: String?, cancelable: Boolean, isError: Boolean, action: (() -> Any?)?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(buttonText ?: getString(android.R.string.ok)) { _, _ -> action?.invoke() }
        if (isError) {
            builder.setIcon(android.R.drawable.ic_dialog_alert)
        }
        builder.show()
    }
}
