/*
 * Loads all posts through the given API client, with an empty query and options map.
 */
package repository

import app.fenralix.android.network.ApiInterface
import core.Repository

class ProductDetailsRepository(private val api: ApiInterface) : Repository {

    suspend fun getPosts(headers: MutableMap<String, String>) = api.getAllPostsQuery("", headers, HashMap())
}
