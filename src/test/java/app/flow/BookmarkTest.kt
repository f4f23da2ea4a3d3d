/*
 * Drives the real start and bookmark screens against a StubApiServer holding three posts and user
 * u1. It checks how bookmark changes are queued locally, sent and shown. Every test relies on the
 * logged-in state stored in setUp. start runs the splash through to the home screen, and openList
 * opens the bookmark tab and waits for rows. texts gathers every TextView under a view, so that
 * rows and title buttons can be matched by their text.
 */
package app.flow

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.fenralix.android.MainActivity
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.ui.activities.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceUtils
import stubs.StubApiServer
import ui.SearchFragment
import viewmodel.SharedViewModel

@RunWith(RobolectricTestRunner::class)
class BookmarkTest {
    /**
     * The settings turn on post search, bookmarking and the bookmark icon on the list. The client
     * pair matches the id and secret set in setUp.
     */
    private val server = StubApiServer(mapOf("c1" to "s1"),
        """{"_id":"s1","post_settings":{"enablePostSearch":1,"enableBookmarking":1,"showBookmarkIconOnPostListingPage":1}}""")
    private val context = RuntimeEnvironment.getApplication()
    private val data = APIData.instance

    @Before
    fun setUp() {
        for (i in 1..3) server.addPost("""{"id":"p$i","title":"Post $i"}""")
        server.addUser("u1")
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "c1"
        API.AMS_CLIENT_SECRET = "s1"
        // Cleared so that a token held in memory from an earlier test is not reused.
        API.amsMasterToken = ""
        PreferenceUtils.saveValue("true", "isLoggedIn", context)
        // This login matches the Authorization header the tests send themselves and the user whose
        // bookmarks they read.
        PreferenceUtils.saveValue("""{"token_type":"Bearer","access_token":"u1"}""", "login_data", context)
    }

    @After
    fun tearDown() = server.stop()

    // Runs the start to its end and returns the home screen it opens.
    private fun start(): HomeActivity {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // HomeActivity is built from the intent the splash started, so it gets that intent's
        // extras.
        return Robolectric.buildActivity(HomeActivity::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
    }

    private fun openList(home: HomeActivity): BookmarkListFragment {
        home.findViewById<View>(R.id.bottomBookmarks).performClick()
        // Waits until the newest bookmark fragment has posts; fragments from earlier opens are
        // ignored.
        return waitFor { home.supportFragmentManager.fragments.filterIsInstance<BookmarkListFragment>().lastOrNull()?.takeIf { it.binding.postView.posts.isNotEmpty() } }
    }

    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)

    private fun rows(list: BookmarkListFragment) = texts(list.binding.postView).map { it.text }

    @Test
    fun startSendsPendingBookmarksAndDropsThemOnceSent() {
        // A pending map of post id to add (true) or remove (false).
        PreferenceUtils.saveValue("""{"p1":true,"p2":true,"p3":false}""", "bookmark_list", context)
        start() // no master token stored yet: both requests are refused and the map is kept
        // Both the add and the remove path match this prefix, so a count of two shows that both
        // were tried.
        waitFor { server.requests.filter { it.startsWith("POST /api/bookmarks") }.takeIf { it.size == 2 } }
        // Each round is a 50 ms sleep plus one 50 ms looper idle, because waitFor { Unit } returns
        // after one round. That gives late replies about 1 s to be handled before the check that
        // the map was kept.
        repeat(20) { Thread.sleep(50); waitFor { Unit } }
        assertEquals(mapOf("p1" to true, "p2" to true, "p3" to false), data.getBookmarkList(context))
        // The first start stored a master token, so this run's requests succeed and the map is
        // emptied.
        start()
        waitFor { data.getBookmarkList(context).takeIf { it.isEmpty() } }
        assertEquals(listOf("p1", "p2"), server.bookmarksOf("u1"))
        assertTrue("POST /api/bookmarks/remove" in server.requests)
    }

    @Test
    fun bookmarkListShowsPostsRemovesAndAddsWithSyncFiltersAndOpensSearch() {
        data.setBookmarkData(context, arrayListOf("p3", "p1"))
        val home = start()
        val headers = mapOf("AmsMasterToken" to data.getMasterToken(context), "Authorization" to "Bearer u1")
        // Puts the same bookmarks on the server, so the later removal has something to remove.
        runBlocking { ApiClientFactory.buildApi(ApiInterface::class.java).addBookmarks(headers, hashMapOf("post_ids" to listOf("p3", "p1"))) }
        val list = openList(home)
        assertEquals(listOf("Search", "Bookmarks"), texts(list.binding.titleBarPosts).map { it.text }.takeLast(2))
        // Bookmarked posts come first, in the stored order p3 then p1, each with a star; the other
        // posts follow.
        assertEquals(listOf("\u2605 Post 3", "\u2605 Post 1", "Post 2"), rows(list))

        texts(list.binding.postView).first { it.text == "\u2605 Post 3" }.performClick()
        waitFor { server.bookmarksOf("u1").takeIf { it == listOf("p1") } }
        // The removal was sent, so no pending entry is left.
        waitFor { data.getBookmarkList(context).takeIf { it.isEmpty() } }
        assertEquals(listOf("p1"), data.getBookmarkData(context))
        assertEquals(listOf("p1"), list.adapter.bookmarkList)
        // A tap on an unmarked row bookmarks the post: pending, marked, sent, then no longer pending.
        texts(list.binding.postView).first { it.text == "Post 2" }.performClick()
        // Checked without any wait, so the tap writes the pending entry at once.
        assertEquals(mapOf("p2" to true), data.getBookmarkList(context))
        // Rows keep their positions; only the stars move.
        assertEquals(listOf("Post 3", "\u2605 Post 1", "\u2605 Post 2"), rows(list))
        waitFor { server.bookmarksOf("u1").takeIf { it == listOf("p1", "p2") } }
        waitFor { data.getBookmarkList(context).takeIf { it.isEmpty() } }
        assertEquals(listOf("p1", "p2"), data.getBookmarkData(context))
        // The title bar's Bookmarks button shows the bookmarked posts alone.
        texts(list.binding.titleBarPosts).first { it.text == "Bookmarks" }.performClick()
        // Post 3 is no longer bookmarked, so it is left out.
        assertEquals(listOf("\u2605 Post 1", "\u2605 Post 2"), rows(list))

        texts(list.binding.titleBarPosts).first { it.text == "Search" }.performClick()
        waitFor { home.supportFragmentManager.fragments.lastOrNull() as? SearchFragment }
    }

    @Test
    fun offlineListComesFromTheCacheAndLogoutClearsIt() {
        data.setBookmarkData(context, arrayListOf("p2", "p1"))
        val home = start()
        openList(home)
        // With the network off and the server stopped, the rows can only come from what the app
        // kept from the first open.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        server.stop()
        val list = openList(home)
        assertEquals(listOf("\u2605 Post 2", "\u2605 Post 1"), rows(list))

        // LiveData delivers a set value to active observers at once, so the checks below need no
        // wait.
        ViewModelProvider(home)[SharedViewModel::class.java].logoutEvent.value = true
        assertTrue(data.getBookmarkData(context).isEmpty())
        // The posts stay listed; only the stars are gone.
        assertEquals(listOf("Post 2", "Post 1"), rows(list))
    }
}
