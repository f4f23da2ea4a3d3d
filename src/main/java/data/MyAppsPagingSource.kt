/*
 * Pages through an admin's list of apps for the Paging library, using offsets as keys. Each load
 * reads the admin token from PreferenceUtils through the fragment's context and asks the API for
 * loadSize apps after the offset. It returns the next offset until the server's total is reached.
 */
package data

import androidx.fragment.app.Fragment
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.fenralix.android.network.ApiInterface
import com.google.gson.JsonObject
import prefs.PreferenceUtils
import retrofit2.HttpException
import java.io.IOException

class MyAppsPagingSource(
    val adminInterface: ApiInterface,
    val query: String,
    val fragment: Fragment
) : PagingSource<Int, JsonObject>() {

    /**
     * With no refresh key, a refresh always loads again from offset 0 rather than near the last
     * viewed item.
     */
    override fun getRefreshKey(state: PagingState<Int, JsonObject>): Int? = null

    // Keys are offsets into the apps of the admin whose token was stored at sign-in.
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonObject> = try {
        val skip = params.key ?: 0
        val token = PreferenceUtils.getValue("admin_token", fragment.requireContext())
        val answer = adminInterface.getApps(hashMapOf("Authorization" to "Bearer $token"), query, skip, params.loadSize)
        val apps = answer.getAsJsonArray("apps").map { it.asJsonObject }
        val next = skip + apps.size
        // Paging stops on an empty answer or once the offset reaches the total: skip 20, 20 apps
        // and total 55 give next key 40, while skip 40, 15 apps and total 55 give 55, which is not
        // below 55, so the key is null.
        LoadResult.Page(apps, prevKey = null, nextKey = if (apps.isNotEmpty() && next < answer.get("total").asInt) next else null)
    } catch (e: IOException) {
        // Network failures and non-2xx responses become an error result that Paging can show and
        // retry; other exceptions are not caught here.
        LoadResult.Error(e)
    } catch (e: HttpException) {
        LoadResult.Error(e)
    }
}
