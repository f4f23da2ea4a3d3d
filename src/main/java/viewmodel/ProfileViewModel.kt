package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fenralix.android.network.Resource
import app.fenralix.android.network.models.userProfile.ProfileData
import repository.ProfileRepository

/** Holds the results of the account requests; the account screens observe them. */
class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {
    val changePasswordResponse = MutableLiveData<Resource<Any>?>()
    val editProfileResponse = MutableLiveData<Resource<ProfileData>?>()
    val resetPasswordResponse = MutableLiveData<Resource<Any>?>()

    // Drops the results of the ended session.
    fun clearData() {
        changePasswordResponse.value = null
        editProfileResponse.value = null
        resetPasswordResponse.value = null
    }
}
