/*
 * Sends password change, profile update and password reset requests with headers from the stored
 * login. Each request writes its Resource into its own LiveData. All three go through send, which
 * launches on viewModelScope. clearData sets all three to null so that a new observer is not
 * handed an old result.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.models.userProfile.ProfileData
import base.apiCall
import kotlinx.coroutines.launch
import repository.ProfileRepository
import java.util.HashMap

/** Holds the results of the account requests; the account screens observe them. */
class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {
    val changePasswordResponse = MutableLiveData<Resource<Any>?>()
    val editProfileResponse = MutableLiveData<Resource<ProfileData>?>()
    val resetPasswordResponse = MutableLiveData<Resource<Any>?>()

    // Drops the results of the ended session.
    fun clearData() {
        // LiveData hands its current value to every new observer, so null is what stops an earlier
        // session's answer from firing again.
        changePasswordResponse.value = null
        editProfileResponse.value = null
        resetPasswordResponse.value = null
    }

    fun changePassword(context: Context, body: HashMap<String, String>) =
        send(changePasswordResponse) { repository.changePassword(userHeaders(context), body) }

    fun updateProfile(context: Context, body: HashMap<String, String>) =
        send(editProfileResponse) { repository.updateProfile(userHeaders(context), body) }

    fun resetPassword(context: Context, body: HashMap<String, String>) =
        send(resetPasswordResponse) { repository.resetPassword(userHeaders(context), body) }

    private fun <T : Any> send(response: MutableLiveData<Resource<T>?>, call: suspend () -> T) {
        // viewModelScope runs on the main dispatcher, so value can be set directly here.
        viewModelScope.launch { response.value = apiCall(call) }
    }

    private fun userHeaders(context: Context): Map<String, String> {
        // The login is read on every request, so the headers always follow the current login.
        val login = APIData.instance.getLoginData(context)
        return hashMapOf(
            "AmsMasterToken" to APIData.instance.getMasterToken(context),
            "Authorization" to "${login?.token_type} ${login?.access_token}"
        )
    }
}
