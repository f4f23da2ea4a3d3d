package app.flow

import app.fenralix.android.network.API
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects BookmarkAdapter.tokenFlow (case 2): the latest master token becomes API.amsMasterToken.
 */
class SplashTokenFlowCollector(private val owner: SplashViewModel, private val caseId: Int) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emission overwrites the shared token, so the most recent value wins.
        API.amsMasterToken = value
    }
}
