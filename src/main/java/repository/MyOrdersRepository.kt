/*
 * Fetches a single order by id through the API client it is given.
 */
package repository

import app.fenralix.android.network.ApiInterface
import core.Repository

class MyOrdersRepository(private val api: ApiInterface) : Repository {

    suspend fun getOrder(orderId: String, headers: Map<String, String>) = api.getOrder(orderId, headers)
}
