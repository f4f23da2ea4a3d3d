/*
 * Provides a password reset screen that reuses the change-password layout with the current
 * password field hidden. It sends the new password through ProfileViewModel and dispatches each
 * result to TargetDispatchFunction with case 21. showAlert builds the dialogs it may need.
 */
package screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentChangePasswordBinding
import base.BaseFragment
import repository.ProfileRepository
import viewmodel.ProfileViewModel

class ResetPasswordFragment : BaseFragment<ProfileViewModel, FragmentChangePasswordBinding, ProfileRepository>() {

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    /**
     * Builds its own API client through the default argument of ProfileRepository.
     */
    override fun createRepository(): ProfileRepository = ProfileRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChangePasswordBinding =
        FragmentChangePasswordBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A reset sets a new password without the current one.
        binding.currentPassword.visibility = View.GONE
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            // Only the new password is sent, under the key "password".
            viewModel.resetPassword(requireContext(), hashMapOf("password" to binding.newPassword.text.toString()))
        }
        val resultObserver = TargetDispatchFunction(this, 21)
        // Bound to the view lifecycle; a recreated view receives the last result again.
        viewModel.resetPasswordResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    /**
     * A non-cancelable dialog can only be left through its button. Without button text the
     * platform's OK label is used, and a null action makes the button only dismiss the dialog.
     */
    fun showAlert(title: String?, message: String, buttonText: String?, cancelable: Boolean, isError: Boolean, action: (() -> Any?)?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(buttonText ?: getString(android.R.string.ok)) { _, _ -> action?.invoke() }
        if (isError) {
            // Error dialogs carry the platform alert icon; other dialogs have none.
            builder.setIcon(android.R.drawable.ic_dialog_alert)
        }
        builder.show()
    }
}
