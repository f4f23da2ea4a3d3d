/*
 * Runs the home activity and its screens against a stub API server started with app settings and
 * the demo client pair. startHome launches the main activity, waits for the activity it starts and
 * builds the home activity from that intent. It keeps the controller so tearDown can pause, stop
 * and destroy the activity and then drain queued main looper work. Tests read the screen through
 * AppStart's text description, waiting in shows until every expected string appears. They cover
 * home sections and paging, the translated category tree, page lists, search, back navigation and
 * reload on network return.
 */
package ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.fenralix.android.MainActivity
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.HomeActivity
import app.flow.BookmarkListFragment
import app.flow.waitFor
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import screens.PageListFragment
import screens.PostCategoryFragment
import stubs.AppStart
import stubs.StubApiServer
import java.time.Duration

/**
 * Every test runs on a 1000dp tall screen, where the home test expects its last section to be
 * visible at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ScreensTest {
    private val server = StubApiServer(mapOf("demo-client" to "demo-secret"), AppStart.SETTINGS)
    private lateinit var home: HomeActivity
    private lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        API.BASE_URL = server.start()
        // The app takes its client id and secret from API, so they are set to the pair the stub
        // was built with.
        API.AMS_CLIENT_ID = "demo-client"
        API.AMS_CLIENT_SECRET = "demo-secret"
    }

    // Compose work left queued would stall the next test's compositions.
    @After
    fun tearDown() {
        // Only tests that called startHome have a controller, so the others skip destroying an
        // activity.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.stop()
    }

    private fun startHome(): HomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main activity starts the home activity itself; its intent is taken from the shadow
        // once it appears and used to build the home activity.
        controller = Robolectric.buildActivity(HomeActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup()
        home = controller.get()
        // A fresh home activity holds just the home fragment, so single() fails if any other
        // fragment is present.
        return home.supportFragmentManager.fragments.single() as HomeFragment
    }

    private fun screen() = AppStart().describe(home)

    /**
     * Waits until every given text is in the screen description, then returns that description.
     */
    private fun shows(vararg texts: String) = waitFor { screen().takeIf { s -> texts.all { it in s } } }

    @Test
    fun homeShowsSectionsInPositionOrderLoadsNextPageAndBackClosesApp() {
        // With twelve posts, the expected counts are 10 in featured and all 12 in latest once
        // paginationRevision reaches 1.
        repeat(12) { server.addPost("""{"id":"p$it","title":"Post $it"}""") }
        val fragment = startHome()
        shows("Featured", "Latest posts", "Post 0")
        // The last section shows at once, so its next page is asked for.
        val value = waitFor { fragment.homeValue.value.takeIf { it.paginationRevision == 1L } }
        val sections = value.data!!.sections
        assertEquals(listOf("featured", "latest"), sections.map { it.identifier })
        assertEquals(listOf(10, 12), sections.map { it.postData!!.posts.size })
        // After latest's next page no further API sections remain.
        assertFalse(value.hasMoreApiSections)
        // Back on the home screen finishes the activity.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun categoryTreeTranslatesAndOpensNodesAndPageListLoadsMoreOrTimesOut() {
        server.addCategory("""{"id":"c1","name":"News","parent":"0"}""")
        server.addCategory("""{"id":"c2","name":"Sport","parent":"0"}""")
        server.addCategory("""{"id":"c3","name":"Football","parent":"c2"}""")
        repeat(12) { server.addPage("""{"id":"g$it","title":"Page $it"}""") }
        startHome()
        // With the downloaded language set to fr, names show with the [fr] prefix; the finally
        // block clears it again even if an assertion fails.
        AMSLanguageUtils.setDownloadedLanguage("fr")
        try {
            val categories = PostCategoryFragment()
            home.showFragment(categories)
            shows("[fr] News", "[fr] Sport")
            // Football is a child of Sport, so it stays hidden until the + control opens its
            // parent.
            assertFalse("Football" in screen())
            assertTrue(AppStart.tap(categories.categoryView, "+"))
            shows("[fr] Football")
        } finally {
            AMSLanguageUtils.setDownloadedLanguage("")
        }
        val pages = PageListFragment()
        home.showFragment(pages)
        shows("Page 0", "Page 11")
        assertEquals(12, pages.pages.size)
        // With the server stopped the refresh times out, and the progress bar must be hidden once
        // the error shows.
        server.stop()
        pages.onRefreshButtonClick()
        shows("The request timed out")
        assertEquals(View.GONE, pages.binding.custAllPagesView.progressBar.visibility)
    }

    @Test
    fun categoryOpensItsPostsAndSearchFromPostAndBookmarkListsShowsServerMatches() {
        server.addCategory("""{"id":"c1","name":"News","parent":"0"}""")
        // Alpha two belongs to c2, which is never added as a category, so News lists only Alpha
        // one and Beta.
        for ((title, category) in listOf("Alpha one" to "c1", "Alpha two" to "c2", "Beta" to "c1")) {
            server.addPost("""{"id":"$title","title":"$title","categories":[{"id":"$category"}]}""")
        }
        startHome()
        home.findViewById<View>(R.id.bottomCategories).performClick()
        val categories = waitFor { home.supportFragmentManager.fragments.last() as? PostCategoryFragment }
        // tap returns false until the News node can be tapped, so the call is retried.
        waitFor { AppStart.tap(categories.categoryView, "News").takeIf { it } }
        val posts = waitFor { home.supportFragmentManager.fragments.last() as? PostListFragment }
        waitFor { posts.postView.posts.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Alpha one", "Beta"), posts.postView.posts.map { it.title })
        (posts.view as LinearLayout).getChildAt(0).performClick()
        val search = waitFor { home.supportFragmentManager.fragments.last() as? SearchFragment }
        val input = waitFor { (search.view as? LinearLayout)?.getChildAt(0) as? EditText }
        input.setText("alpha")
        // The search action sends the query, and the lowercase query must find both Alpha titles
        // but not Beta.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shows("Alpha one\nAlpha two")
        assertFalse("Beta" in screen())
        // Back closes it; the bookmark list's search button opens one too.
        home.onBackPressedDispatcher.onBackPressed()
        waitFor { posts.isVisible.takeIf { it } }
        val bookmarks = BookmarkListFragment()
        home.showFragment(bookmarks)
        waitFor { bookmarks.isResumed.takeIf { it } }
        bookmarks.onRightButtonClick(AMSTitleBar.RightButtonType.SEARCH)
        // A new search fragment, not the earlier one, must reach the top.
        waitFor { (home.supportFragmentManager.fragments.last() as? SearchFragment)?.takeIf { it !== search } }
    }

    @Test
    fun backFollowsFromBottomAndTitleBarAndNetworkReturnReloadsHome() {
        val fragment = startHome()
        waitFor { fragment.homeValue.value.data }
        // The bar is hidden first, so showing it again proves that a screen opened from the bottom
        // bar makes it visible.
        home.bottomBar.visibility = View.GONE
        home.showFragment(PageListFragment())
        // FROM_BOTTOM set to true marks this screen as opened from the bottom bar.
        home.showFragment(PostCategoryFragment().apply { arguments = bundleOf(API.FROM_BOTTOM to true) })
        waitFor { home.supportFragmentManager.fragments.takeIf { it.size == 3 } }
        assertEquals(View.VISIBLE, home.bottomBar.visibility)
        // From the bottom bar, back returns to home; otherwise back removes only the screen itself.
        home.onBackPressedDispatcher.onBackPressed()
        waitFor { home.supportFragmentManager.fragments.takeIf { it == listOf(fragment) && fragment.isVisible } }
        val kept = PostCategoryFragment()
        home.showFragment(kept)
        home.showFragment(PageListFragment().apply { arguments = bundleOf(API.FROM_BOTTOM to false) })
        waitFor { home.supportFragmentManager.fragments.takeIf { it.size == 3 && it.last().isResumed } }
        home.onBackPressedDispatcher.onBackPressed()
        waitFor { home.supportFragmentManager.fragments.takeIf { it == listOf(fragment, kept) && kept.isVisible } }
        // The title bar's back button also removes just its own screen.
        kept.handleTitleBarLeftButton(AMSTitleBar.LeftButtonType.BACK, kept)
        waitFor { home.supportFragmentManager.fragments.takeIf { it == listOf(fragment) } }
        // The network monitor reloads the home screen when the network returns.
        server.addPost("""{"id":"n1","title":"Fresh post"}""")
        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each registered network callback is told that a network is available, as happens when
        // the device reconnects.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shows("Fresh post")
    }
}
