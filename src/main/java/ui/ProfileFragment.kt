/*
 * Shows the cached name and email above four buttons. Three of them push account screens with
 * addFragment, and logout dispatches case 17. onViewCreated attaches one observer to two
 * session-end sources, and it dispatches case 17 only when preferences say no one is logged in.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import callbacks.TargetDispatchAction
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import app.fenralix.android.network.APIData
import base.BaseFragment
import prefs.PreferenceUtils
import repository.ProfileRepository
import screens.ChangePasswordFragment
import screens.EditProfileFragment
import screens.ResetPasswordFragment
import util.SessionState
import viewmodel.ProfileViewModel
import viewmodel.SharedViewModel

class ProfileFragment : BaseFragment<ProfileViewModel, ViewBinding, ProfileRepository>() {

    /**
     * activityViewModels shares one instance among the fragments of this activity.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    override fun createRepository(): ProfileRepository = ProfileRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        // The account that is logged in, as cached at login or by the last profile edit.
        val profile = APIData.instance.getUserProfileData(inflater.context)
        // listOfNotNull skips a missing name or email, so having no cached profile leaves the text
        // empty.
        layout.addView(TextView(inflater.context).apply { text = listOfNotNull(profile?.name, profile?.email).joinToString("\n") })
        // Each pair is a label and its action. The TargetDispatchAction object serves directly as
        // a () -> Any?.
        listOf<Pair<Int, () -> Any?>>(
            R.string.edit_profile to { addFragment(EditProfileFragment()) },
            R.string.change_password to { addFragment(ChangePasswordFragment()) },
            R.string.reset_password to { addFragment(ResetPasswordFragment()) },
            R.string.logout to TargetDispatchAction(this, 17)
        ).forEach { (label, action) ->
            layout.addView(Button(inflater.context).apply { setText(label); setOnClickListener { action() } })
        }
        return ViewBinding { layout }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A session ended by a 401 (SafeApiCall) or by an account screen (logoutEvent) logs out
        // here; the stored login being gone tells a current end from an earlier one.
        val endSession = Observer<Any?> { if (!PreferenceUtils.isLoggedIn(requireContext())) TargetDispatchAction(this, 17).invoke() }
        SessionState.loggedOut.observe(viewLifecycleOwner, endSession)
        sharedViewModel.logoutEvent.observe(viewLifecycleOwner, endSession)
    }
}
