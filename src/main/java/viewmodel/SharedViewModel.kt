package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Events shared by the screens of one activity. */
class SharedViewModel : ViewModel() {
    /**
     * Whatever value is set here, ProfileFragment ends the session only if no login is stored.
     */
    val logoutEvent = MutableLiveData<Boolean>()
    val profileUpdatedEvent = MutableLiveData<Boolean>()
}
