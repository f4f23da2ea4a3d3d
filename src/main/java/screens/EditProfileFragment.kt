package screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.room.e
import app.fenralix.android.databinding.FragmentEditProfileBinding
import base.ViewModelFactory
import repository.ProfileRepository
import viewmodel.ProfileViewModel
import viewmodel.SharedViewModel

class EditProfileFragment : Fragment() {
    lateinit var binding: FragmentEditProfileBinding
    val viewModelLazy = activityViewModels<SharedViewModel>()
    private val profileViewModel: ProfileViewModel by viewModels { ViewModelFactory(ProfileRepository()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            profileViewModel.updateProfile(requireContext(), hashMapOf(
                "name" to binding.name.text.toString(),
                "email" to binding.email.text.toString()
            ))
        }
        val resultObserver = e(this, 13)
        profileViewModel.editProfileResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    fun showResultDialog(title: String?, message: String, buttonText: String?, success: Boolean) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText ?: getString(android.R.string.ok)) { _, _ ->
                // The screen closes once the profile is saved.
                if (success) parentFragmentManager.popBackStack()
            }
            .show()
    }

    fun onSessionExpired(fragment: Fragment) {
        fragment.parentFragmentManager.popBackStack()
    }
}
