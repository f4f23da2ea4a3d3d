/*
 * Forwards the login call to the API, building its own client when none is passed.
 */
package repository

import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import core.Repository
import java.util.HashMap

class LoginRepository(private val api: ApiInterface = ApiClientFactory.buildApi(ApiInterface::class.java)) : Repository {

    suspend fun login(headers: Map<String, String>, body: HashMap<String, String>) = api.login(headers, body)
}
