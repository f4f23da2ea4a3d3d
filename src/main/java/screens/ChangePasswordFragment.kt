/*
 * Provides a password change form that sends the current and new password through the shared
 * profile view model. Each result goes to TargetDispatchFunction with case 12.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentChangePasswordBinding

class ChangePasswordFragment : ProfileFormFragment<FragmentChangePasswordBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChangePasswordBinding =
        FragmentChangePasswordBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar is shown on every tap, and nothing here prevents a second submit while
        // one is running.
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            profileViewModel.changePassword(requireContext(), hashMapOf(
                "current_password" to binding.currentPassword.text.toString(),
                "new_password" to binding.newPassword.text.toString()
            ))
        }
        val resultObserver = TargetDispatchFunction(this, 12)
        // The view model is scoped to the fragment, so a recreated view is handed the last result
        // again when it starts observing.
        profileViewModel.changePasswordResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }
}
