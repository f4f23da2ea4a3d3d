package repository

import app.fenralix.android.network.ApiInterface
import core.Repository
import java.util.HashMap

/**
 * Remote calls of the start screen: master token, settings, init check and the bookmark sync.
 */
open class SplashRepository(private val api: ApiInterface) : Repository {

    /**
     * The only call here that takes no headers.
     */
    suspend fun getMasterToken(body: HashMap<String, String>) = api.getMasterToken(body)

    suspend fun getSettings(headers: Map<String, String>) = api.getSettings(headers)

    suspend fun getInit(headers: Map<String, String>) = api.getInit(headers)

    /**
     * The bookmark bodies take values of Any type, unlike the String-only bodies of other
     * repositories.
     */
    suspend fun addBookmarks(headers: Map<String, String>, body: HashMap<String, Any>) = api.addBookmarks(headers, body)

    suspend fun removeBookmarks(headers: Map<String, String>, body: HashMap<String, Any>) = api.removeBookmarks(headers, body)
}
