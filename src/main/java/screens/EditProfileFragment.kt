/*
 * Provides a profile edit form that sends the name and email through the shared profile view
 * model. Each result goes to TargetDispatchFunction with case 13.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentEditProfileBinding

class EditProfileFragment : ProfileFormFragment<FragmentEditProfileBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEditProfileBinding =
        FragmentEditProfileBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            // Both fields are sent as typed, including empty text.
            profileViewModel.updateProfile(requireContext(), hashMapOf(
                "name" to binding.name.text.toString(),
                "email" to binding.email.text.toString()
            ))
        }
        val resultObserver = TargetDispatchFunction(this, 13)
        // Bound to the view lifecycle: the observer stops with the view, and a new view receives
        // the last stored response again.
        profileViewModel.editProfileResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }
}
