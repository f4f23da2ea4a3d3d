/*
 * Builds a login form from two EditTexts and a button. A tap records the email and asks
 * LoginViewModel to log in with the master token, the email and the password. onViewCreated
 * observes loginResponse. On success it stores the response and a logged-in flag in preferences,
 * caches a profile holding only the email, and adds ProfileFragment. On failure it shows an error
 * dialog.
 */
package ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.models.userProfile.ProfileData
import base.BaseFragment
import com.google.gson.Gson
import prefs.PreferenceUtils
import repository.LoginRepository
import viewmodel.LoginViewModel

class LoginFragment : BaseFragment<LoginViewModel, ViewBinding, LoginRepository>() {
    // The email of the last login sent.
    private var email = ""

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun createRepository(): LoginRepository = LoginRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        // The map keeps its order, so the first EditText gets the email hint and the second the
        // password hint, and both are added above the button.
        val (emailInput, password) = listOf(R.string.email, R.string.password).map { EditText(inflater.context).apply { setHint(it); layout.addView(this) } }
        // The password variation hides the typed characters.
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val login = Button(inflater.context)
        login.setText(R.string.login)
        login.setOnClickListener {
            email = emailInput.text.toString()
            // The master token is read at tap time, not when the view is built.
            viewModel.login(APIData.instance.getMasterToken(requireContext()), email, password.text.toString())
        }
        layout.addView(login)
        return ViewBinding { layout }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With viewLifecycleOwner, delivery stops when the view is destroyed. A view created again
        // receives the last stored result at once.
        viewModel.loginResponse.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                // The whole response is saved as Gson JSON under "login_data", and the flag is
                // stored as the string "true".
                PreferenceUtils.saveValue(Gson().toJson(result.value), "login_data", requireContext())
                PreferenceUtils.saveValue("true", "isLoggedIn", requireContext())
                // Only the email is set, and every other ProfileData field keeps its default.
                APIData.instance.setUserProfileData(requireContext(), Gson().toJson(ProfileData(email = email)))
                // The login screen stays below the profile, so a logout (TargetDispatchAction case 17)
                // returns to it; the profile takes the login screen's arguments, so back from a bottom
                // screen goes home.
                addFragment(ProfileFragment().apply { arguments = this@LoginFragment.arguments })
            } else if (result is Resource.Failure) {
                // An empty errorMessage falls back to common_request_not_fulfilled.
                AlertDialog.Builder(requireContext())
                    .setMessage(result.errorMessage.ifEmpty { getString(R.string.common_request_not_fulfilled) })
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
