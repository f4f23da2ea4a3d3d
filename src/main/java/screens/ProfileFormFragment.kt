/*
 * Serves as the base for account forms. Subclasses supply their binding through inflateBinding,
 * and the form uses a fragment-scoped ProfileViewModel built on a default ProfileRepository. A
 * back press, the OK button of a success dialog and onSessionExpired all leave the screen through
 * close.
 */
package screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.fenralix.android.ui.activities.HomeActivity
import base.ViewModelFactory
import repository.ProfileRepository
import viewmodel.ProfileViewModel
import viewmodel.SharedViewModel

/** An account form sent through ProfileViewModel; the screen closes once the change went through. */
abstract class ProfileFormFragment<B : ViewBinding> : Fragment() {
    /**
     * Set in onCreateView; subclasses must not touch it before then.
     */
    lateinit var binding: B
    val viewModelLazy = activityViewModels<SharedViewModel>()
    /**
     * Scoped to the fragment, so it and its LiveData outlive view recreation.
     */
    protected val profileViewModel: ProfileViewModel by viewModels { ViewModelFactory(ProfileRepository()) }

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // started. While active it replaces the default back handling, which always closes this
        // screen.
        requireActivity().onBackPressedDispatcher.addCallback(this) { close() }
    }

    // HomeActivity keeps no back stack and removes the screen itself; elsewhere it is a back stack entry.
    private fun close(fragment: Fragment = this) {
        (fragment.activity as? HomeActivity)?.removeFragment(fragment) ?: fragment.parentFragmentManager.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Subclasses decide the layout; the binding is not attached to the container here.
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    /**
     * Without button text the platform's OK label is used. After a failure the button only
     * dismisses the dialog and the form stays open for another try.
     */
    fun showResultDialog(title: String?, message: String, buttonText: String?, success: Boolean) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText ?: getString(android.R.string.ok)) { _, _ ->
                if (success) close()
            }
            .show()
    }

    fun onSessionExpired(fragment: Fragment) {
        // Closes the fragment passed in, which need not be this one.
        close(fragment)
    }
}
