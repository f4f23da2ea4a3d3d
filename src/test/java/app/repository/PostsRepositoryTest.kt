/*
 * Checks PostsRepository against a StubApiServer with four posts and four categories and an
 * in-memory Room database. Online, it puts bookmarked posts first and fills the cache; offline, it
 * answers from that cache. Both phases share one repository and database, so the offline checks
 * depend on the online calls made first.
 */
package app.repository

import android.net.ConnectivityManager
import androidx.room.Room
import app.fenralix.android.base.AppDatabase
import app.fenralix.android.network.API
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.NetworkManager
import app.flow.ApiClientFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import stubs.StubApiServer

@RunWith(RobolectricTestRunner::class)
class PostsRepositoryTest {
    private val server = StubApiServer(mapOf("c1" to "s1"))
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()

    @After
    fun tearDown() {
        server.stop()
        db.close()
    }

    @Test
    fun onlineOrdersAndCachesThenOfflineAnswersFromTheCache() = runBlocking {
        for (i in 1..4) {
            server.addPost("""{"id":"p$i","title":"Post $i"}""")
            server.addCategory("""{"id":"c$i","name":"Category $i","slug":"category-$i"}""")
        }
        API.BASE_URL = server.start()
        val api = ApiClientFactory.buildApi(ApiInterface::class.java)
        // Gets a real token from the server through the same API call the app uses.
        val token = api.getMasterToken(hashMapOf("client_id" to "c1", "client_secret" to "s1")).access_token
        val repository = PostsRepository(api, db, NetworkManager(context))
        // p9 has no post, so it shows how unknown ids are handled.
        val bookmarks = arrayListOf("p4", "p2", "p9")

        val online = repository.getAllPosts(null, token, "", HashMap(), bookmarks)!!
        // Bookmarked ids come first in the given order with p9 skipped, then the rest: p4, p2,
        // then p1, p3.
        assertEquals(listOf("p4", "p2", "p1", "p3"), online.listposts!!.map { it.id })
        assertEquals(listOf("Category 1", "Category 2", "Category 3", "Category 4"), repository.getAllCategories(token)!!.map { it.name })
        val rejected = runCatching { repository.getAllPosts(null, "bad", "", HashMap(), null) }.exceptionOrNull()
        // A rejected token surfaces as the HTTP error, not as null.
        assertEquals(419, (rejected as HttpException).code())

        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        // Offline, the given ids select the cached posts p4 and p2; skip 1 with limit 1 leaves p2.
        val page = repository.getAllPosts(null, token, "", hashMapOf("limit" to "1", "skip" to "1"), bookmarks)!!
        assertEquals(listOf("p2"), page.listposts!!.map { it.postId })
        assertEquals("Post 2", page.listposts!![0].title)
        assertEquals(3, page.postCount)
        // Without given ids the whole cached feed is the bookmark list.
        assertEquals(4, repository.getAllPosts(null, token, "", HashMap(), null)!!.listposts!!.size)
        // An empty id list selects nothing, unlike null.
        assertTrue(repository.getAllPosts(null, token, "", HashMap(), ArrayList())!!.listposts!!.isEmpty())
        // The ids are sorted, so only the set of cached categories is checked.
        assertEquals(listOf("c1", "c2", "c3", "c4"), repository.getAllCategories(token)!!.mapNotNull { it.id }.sorted())
        repository.cacheBookmarks = false
        // With cacheBookmarks off, the offline call gives null instead of reading the cache.
        assertNull(repository.getAllCategories(token))
    }
}
