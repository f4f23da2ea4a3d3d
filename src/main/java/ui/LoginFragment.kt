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
import base.BaseFragment
import com.google.gson.Gson
import prefs.PreferenceUtils
import repository.LoginRepository
import viewmodel.LoginViewModel

class LoginFragment : BaseFragment<LoginViewModel, ViewBinding, LoginRepository>() {

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun createRepository(): LoginRepository = LoginRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val (email, password) = listOf("Email", "Password").map { EditText(inflater.context).apply { hint = it; layout.addView(this) } }
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val login = Button(inflater.context)
        login.text = "Login"
        login.setOnClickListener {
            viewModel.login(APIData.instance.getMasterToken(requireContext()), email.text.toString(), password.text.toString())
        }
        layout.addView(login)
        return ViewBinding { layout }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loginResponse.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                PreferenceUtils.saveValue(Gson().toJson(result.value), "login_data", requireContext())
                PreferenceUtils.saveValue("true", "isLoggedIn", requireContext())
                // The login screen stays below the profile, so a logout (j_2 case 17) returns to it.
                addFragment(ProfileFragment())
            } else if (result is Resource.Failure) {
                AlertDialog.Builder(requireContext())
                    .setMessage(result.errorMessage.ifEmpty { getString(R.string.common_request_not_fulfilled) })
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
