package app.flow

import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.MasterTokenResponse
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects BookmarkAdapter.stateFlow. Mode 0 keeps loaded settings in APIData, mode 1 keeps a
 * fetched master token in API; other answers are ignored.
 */
class SplashCollector(private val owner: SplashViewModel, private val mode: Int) : FlowCollector<Resource<Any>?> {
    /**
     * Only the mode chosen at construction decides which answer is kept. The same collector is not
     * used for both settings and token.
     */
    override suspend fun emit(value: Resource<Any>?) {
        // Null, loading and failure results return here and leave the stored settings and token
        // unchanged.
        if (value !is Resource.Success) return
        val data = value.value
        when (mode) {
            // Any mode other than 0 takes the token branch. A settings answer collected in another
            // mode is dropped.
            0 -> if (data is SettingsResponse) APIData.instance.setSettingsData(data)
            else -> if (data is MasterTokenResponse) API.amsMasterToken = data.access_token
        }
    }
}
