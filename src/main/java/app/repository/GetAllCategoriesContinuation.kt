/*
 * Fetches categories from the API when online and, if bookmark caching is on, saves them locally
 * as CategoryEntity rows; offline, it rebuilds Categories objects from those cached rows instead.
 * It returns null when offline with caching off or when the DAO gives back no result.
 */
package app.repository

import app.fenralix.android.entity.CategoryEntity
import app.fenralix.android.network.response.Categories
import util.AppLogger

suspend fun PostsRepository.getAllCategories(masterToken: String): List<Categories>? {
    val headerMap = PostsRepository.buildHeaders(this, null, 3)
    headerMap["AmsMasterToken"] = masterToken
    // A missing networkManager counts as online, so the API call is made without any connectivity
    // check.
    if (this.networkManager == null || this.networkManager!!.isConnectedToInternet()) {
        val response = this.apiClientFactory.getAllCategories(headerMap)
        val categoryEntityList = ArrayList<CategoryEntity>()
        response.iterator().forEach {
            // Null API fields become "" or 0 for the entity, while content and image are passed
            // through as they are.
            categoryEntityList.add(CategoryEntity(it.id ?: "",it.count ?: 0, it.appId ?: 0,it.userId ?: 0,it.clientId ?: 0,it.content,it.name ?: "",it.slug ?: "",it.taxonomy ?: "",it.parent ?: "",it.image,it.sourceFile ?: "",it.level ?: 0,it.deletedAt ?: ""
                ,it.updatedAt ?: "", it.createdAt ?: ""))
        }
        if (this@getAllCategories.cacheBookmarks) {
            this.database?.commonDao()?.insertCategories(categoryEntityList)
        }
        return response
    }
    if (this.cacheBookmarks) {
        val response = this.database?.commonDao()?.getAllCategories()
        AppLogger.log("Response 228 -------- ${response}")
        // A null DAO result, including a missing database, falls through to return null.
        if (response != null) {
            val categoryList = ArrayList<Categories>()
            response.iterator().forEach {
                categoryList.add(
                    Categories(it.id, it.count, it.appId, it.userId, it.clientId, it.content,
                        it.name, it.slug, it.taxonomy, it.parent, it.image,it.sourceFile, it.level,
                        createdAt = it.createdAt, updatedAt = it.updatedAt, deletedAt = it.deletedAt))
            }
            return categoryList
        }
    }
    return null
}
