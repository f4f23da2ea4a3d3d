/*
 * Forwards the account calls for password change, profile update and password reset to the API.
 * The headers and body are passed through unchanged.
 */
package repository

import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import core.Repository
import java.util.HashMap

/**
 * When called with no arguments, builds its own API client, so callers such as ProfileRepository()
 * need no setup.
 */
class ProfileRepository(private val api: ApiInterface = ApiClientFactory.buildApi(ApiInterface::class.java)) : Repository {

    suspend fun changePassword(headers: Map<String, String>, body: HashMap<String, String>) = api.changePassword(headers, body)

    suspend fun updateProfile(headers: Map<String, String>, body: HashMap<String, String>) = api.updateProfile(headers, body)

    suspend fun resetPassword(headers: Map<String, String>, body: HashMap<String, String>) = api.resetPassword(headers, body)
}
