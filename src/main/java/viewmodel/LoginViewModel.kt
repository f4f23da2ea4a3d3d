/*
 * Sends a login request on the view-model scope and publishes the Resource that apiCall returns in
 * loginResponse, which screens observe.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.LoginData
import base.apiCall
import kotlinx.coroutines.launch
import repository.LoginRepository

class LoginViewModel(val repository: LoginRepository) : ViewModel() {
    /**
     * Holds the latest attempt's Resource; each call to login overwrites it.
     */
    val loginResponse = MutableLiveData<Resource<LoginData>>()

    fun login(masterToken: String, email: String, password: String) {
        viewModelScope.launch {
            loginResponse.value = apiCall {
                // The master token goes as a header and the credentials as the body map.
                repository.login(hashMapOf("AmsMasterToken" to masterToken), hashMapOf("email" to email, "password" to password))
            }
        }
    }
}
