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
import app.fenralix.android.databinding.FragmentChangePasswordBinding
import base.ViewModelFactory
import repository.ProfileRepository
import viewmodel.ProfileViewModel
import viewmodel.SharedViewModel

class ChangePasswordFragment : Fragment() {
    lateinit var binding: FragmentChangePasswordBinding
    val viewModelLazy = activityViewModels<SharedViewModel>()
    private val profileViewModel: ProfileViewModel by viewModels { ViewModelFactory(ProfileRepository()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            profileViewModel.changePassword(requireContext(), hashMapOf(
                "current_password" to binding.currentPassword.text.toString(),
                "new_password" to binding.newPassword.text.toString()
            ))
        }
        val resultObserver = e(this, 12)
        profileViewModel.changePasswordResponse.observe(viewLifecycleOwner) { resultObserver(it) }
    }

    fun showResultDialog(title: String?, message: String, buttonText: String?, success: Boolean) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText ?: getString(android.R.string.ok)) { _, _ ->
                // The screen closes once the change went through.
                if (success) parentFragmentManager.popBackStack()
            }
            .show()
    }

    fun onSessionExpired(fragment: Fragment) {
        fragment.parentFragmentManager.popBackStack()
    }
}
