package app.flow

import app.fenralix.android.network.APIData
import app.fenralix.android.network.response.GetAllPostResponse
import app.repository.getAllPosts
import base.apiCall
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the post list of [fragment], bookmarked posts first; run on Dispatchers.IO. An extension
 * function type can't be a supertype, so the scope is the parameter; such a value is accepted as
 * launch's `suspend CoroutineScope.() -> Unit` block.
 */
class PostBlogListLoader(private val fragment: BookmarkListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // requireContext throws if the fragment is no longer attached when this runs.
        val context = fragment.requireContext()
        val masterToken = APIData.instance.getMasterToken(context)
        val bookmarkIds = ArrayList(APIData.instance.getBookmarkData(context))
        val result = apiCall {
            // A null result becomes an empty page with no posts and postCount 0.
            fragment.repository.getAllPosts(null, masterToken, "", HashMap(), bookmarkIds) ?: GetAllPostResponse()
        }
        // postValue because this runs off the main thread; observers get the value on the main
        // thread.
        fragment.postsResponse.postValue(result)
    }
}
