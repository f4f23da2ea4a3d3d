package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fenralix.android.network.API
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.InitApiResponse
import app.fenralix.android.network.response.MasterTokenResponse
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import base.apiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import repository.SplashRepository
import java.util.ArrayList
import java.util.HashMap

/**
 * View model of the start screen and of the bookmark list. Every API answer is posted as a
 * Resource on its LiveData and also kept as the latest value of stateFlow.
 */
class BookmarkAdapter(val repository: SplashRepository) : ViewModel() {

    // "<token_type> <access_token>" of the logged-in user
    var authToken: String = ""
    /**
     * Replaced as a whole by setBookmarks, not edited in place.
     */
    var bookmarkList: ArrayList<String> = ArrayList()

    private val _settingsResponse = MutableLiveData<Resource<SettingsResponse>>()
    val settingsResponse: LiveData<Resource<SettingsResponse>> get() = _settingsResponse

    private val _refreshResponse = MutableLiveData<Resource<InitApiResponse>>()
    val refreshResponse: LiveData<Resource<InitApiResponse>> get() = _refreshResponse

    private val _masterTokenResponse = MutableLiveData<Resource<MasterTokenResponse>>()
    val masterTokenResponse: LiveData<Resource<MasterTokenResponse>> get() = _masterTokenResponse

    /**
     * Holds only the latest answer of whichever of the three calls finished last; its type tells
     * which call that was.
     */
    private val _stateFlow = MutableStateFlow<Resource<Any>?>(null)
    val stateFlow: StateFlow<Resource<Any>?> get() = _stateFlow

    // Every master token handed to setMasterToken; the last one is replayed to a new collector.
    private val _tokenFlow = MutableSharedFlow<String>(replay = 1)
    val tokenFlow: Flow<String> get() = _tokenFlow

    fun fetchMasterToken() {
        val body = HashMap<String, String>()
        body["client_id"] = API.AMS_CLIENT_ID
        body["client_secret"] = API.AMS_CLIENT_SECRET
        viewModelScope.launch {
            val result = apiCall { repository.getMasterToken(body) }
            // viewModelScope runs on the main thread, so value can be set directly.
            _masterTokenResponse.value = result
            _stateFlow.value = result
        }
    }

    fun fetchSettings(masterToken: String) {
        viewModelScope.launch {
            val result = apiCall { repository.getSettings(masterTokenHeaders(masterToken)) }
            _settingsResponse.value = result
            _stateFlow.value = result
        }
    }

    // Asks the init call whether the cached settings are still current.
    fun refreshSettings(masterToken: String) {
        viewModelScope.launch {
            val result = apiCall { repository.getInit(masterTokenHeaders(masterToken)) }
            _refreshResponse.value = result
            _stateFlow.value = result
        }
    }

    // A new or confirmed master token (re)loads the settings with it.
    fun setMasterToken(token: String) {
        // Stored first, so anything reading API.amsMasterToken sees the new token before settings
        // load.
        API.amsMasterToken = token
        // tryEmit never suspends; with no collector it only replaces the replayed token.
        _tokenFlow.tryEmit(token)
        fetchSettings(token)
    }

    // The server rejected the master token (HTTP 419): it is dropped and a new one is fetched.
    fun onInvalidToken() {
        // Cleared before the new fetch, so API.amsMasterToken stays empty until that answer
        // arrives.
        API.amsMasterToken = ""
        fetchMasterToken()
    }

    /**
     * The callback gets true only for Resource.Success and runs on the main thread.
     */
    fun addBookmarks(authToken: String, masterToken: String, payload: HashMap<String, Any>, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repository.addBookmarks(userHeaders(authToken, masterToken), payload) }
            callback(result is Resource.Success)
        }
    }

    fun removeBookmarks(authToken: String, masterToken: String, payload: HashMap<String, Any>, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repository.removeBookmarks(userHeaders(authToken, masterToken), payload) }
            callback(result is Resource.Success)
        }
    }

    fun setBookmarks(list: List<String>) {
        // A copy, so later changes to the caller's list do not reach it.
        bookmarkList = ArrayList(list)
    }

    /**
     * Identical to setBookmarks.
     */
    fun updateBookmarks(list: List<String>) {
        setBookmarks(list)
    }

    private fun masterTokenHeaders(masterToken: String): Map<String, String> =
        hashMapOf("AmsMasterToken" to masterToken)

    /**
     * Authorization is sent exactly as given, for example "Bearer u1".
     */
    private fun userHeaders(authToken: String, masterToken: String): Map<String, String> =
        hashMapOf("AmsMasterToken" to masterToken, "Authorization" to authToken)
}
