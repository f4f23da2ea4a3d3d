/*
 * Shows the home screen as one Compose view driven by homeValue. onReady reads the home sections
 * from the cached settings, loads one page of posts per section on a view-lifecycle coroutine, and
 * publishes all sections in one assignment. onHomeScreenLoadMore appends the next page to one
 * section. Every update assigns a copy() of the current homeValue.value, so fields set by other
 * steps are kept. loadPage runs the posts call on the IO dispatcher through apiCall and turns any
 * non-success into null, using the repository that createRepository stored.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchAction
import androidx.viewbinding.ViewBinding
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import app.repository.getAllPosts
import base.BaseFragment
import base.apiCall
import comparison.SortKindComparator
import com.obvomex.baselibrary.homeScreen.AMSHomeScreen
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenComposeValue
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenListener
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenPostObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSectionData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenWebViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewmodel.BookmarkAdapter

/** The sections named in the settings, each filled with posts from the server. */
class HomeFragment : BaseFragment<BookmarkAdapter, ViewBinding, PostsRepository>(), AMSHomeScreenListener {

    /**
     * Set only by createRepository; as a lateinit, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: PostsRepository
    // Each change is a new value, so the screen recomposes.
    val homeValue = mutableStateOf(AMSHomeScreenComposeValue())

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    /**
     * also() stores the new repository in the field and still returns it to the caller.
     */
    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = ComposeView(inflater.context)
        // homeValue.value is read inside the composition, so each later assignment to homeValue
        // runs AMSHomeScreen again with the new value.
        view.setContent { AMSHomeScreen(homeValue.value) }
        // ViewBinding has the single method getRoot, so this lambda makes the ComposeView the
        // root.
        return ViewBinding { view }
    }

    // Back on the home screen closes the app.
    override fun handleBack() {
        TargetDispatchAction(this, 16).invoke()
    }

    // Loads the first page of every section, in position order; runs again when the network returns.
    override fun onReady() {
        isSetupDone = true
        // Missing settings or no home_screen_settings give an empty list, and the screen ends up
        // with no sections instead of failing.
        val settings = APIData.instance.getSettingsData(requireContext())?.home_screen_settings?.sections.orEmpty()
        // Turns the loading flags on before any request and gives the screen this fragment as its
        // listener.
        homeValue.value = homeValue.value.copy(listener = this, isLoading = true, isFetchingHomeScreenData = true)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each section overwrites this, so hasMoreApiSections ends up describing only the last
            // section's page.
            var hasMore = false
            // mapIndexed runs the suspend calls one after another, so three sections mean three
            // posts calls in sequence. index is the position after sorting, not the order in the
            // settings.
            val sections = settings.sortedWith(SortKindComparator(1)).mapIndexed { index, section ->
                val page = loadPage(0)
                // A null page means no more. With 10 posts received and a postCount of 25, the
                // result is true.
                hasMore = page != null && page.listposts.orEmpty().size < page.postCount
                // Each section is a map read by key. A missing key becomes null, but a value that
                // is not a String makes the as String? cast throw ClassCastException.
                AMSHomeScreenSectionData(
                    section["identifier"] as String?, index, section["title"] as String?,
                    AMSHomeScreenPostObject(postItems(page)), (section["web_url"] as String?)?.let { AMSHomeScreenWebViewData(webUrl = it) },
                    section["layout"] as String?
                )
            }
            // This runs only after every section's call has returned, so no section appears before
            // all of them are loaded.
            homeValue.value = homeValue.value.copy(
                data = AMSHomeScreenData(sections), isLoading = false, isFetchingHomeScreenData = false, hasMoreApiSections = hasMore
            )
        }
    }

    // The page after loadMoreItemId in the section's posts, appended to it.
    override fun onHomeScreenLoadMore(identifier: String?, apiCallIndexOfSuccess: Int, loadMoreItemId: String?): Boolean {
        // Returning false tells the caller that nothing was started, either because no data has
        // loaded yet or because no section has this identifier.
        val sections = homeValue.value.data?.sections ?: return false
        // With duplicate identifiers, lastOrNull picks the last match, so that section is the one
        // extended.
        val section = sections.lastOrNull { it.identifier == identifier } ?: return false
        val posts = section.postData?.posts.orEmpty()
        // skip counts the posts up to and including loadMoreItemId, so an id at index 9 gives 10.
        // An id that is not found makes indexOfFirst return -1, which gives a skip of 0 and
        // reloads the first page.
        val skip = posts.indexOfFirst { it.id == loadMoreItemId } + 1
        viewLifecycleOwner.lifecycleScope.launch {
            val page = loadPage(skip)
            // The current value is read again after the call returns, but the new data is built
            // from the sections captured before the call.
            val value = homeValue.value
            homeValue.value = if (page == null) {
                // A failed page only increments paginationFailedRevision, and the section's posts
                // stay as they were.
                value.copy(paginationFailedRevision = value.paginationFailedRevision + 1)
            } else {
                // The first skip posts are kept and the new page follows them, so 10 kept plus 10
                // fetched gives 20.
                val next = posts.take(skip) + postItems(page)
                value.copy(
                    data = AMSHomeScreenData(sections.map { if (it === section) it.copy(postData = AMSHomeScreenPostObject(next)) else it }),
                    hasMoreApiSections = next.size < page.postCount, paginationRevision = value.paginationRevision + 1
                )
            }
        }
        // This returns true once the load is launched, before its result is known.
        return true
    }

    private suspend fun loadPage(skip: Int): GetAllPostResponse? {
        val masterToken = APIData.instance.getMasterToken(requireContext())
        // Both values are sent as strings, with the page size taken from API.POST_LIMIT.
        val options = hashMapOf("skip" to skip.toString(), "limit" to API.POST_LIMIT.toString())
        val result = withContext(Dispatchers.IO) {
            // A null answer from the repository becomes an empty GetAllPostResponse, so apiCall
            // always receives a value.
            apiCall { repository.getAllPosts(null, masterToken, "", options, null) ?: GetAllPostResponse() }
        }
        return (result as? Resource.Success)?.value
    }

    /**
     * Only each post's id and title reach the screen, and a null page gives an empty list.
     */
    private fun postItems(page: GetAllPostResponse?) =
        page?.listposts.orEmpty().map { AMSHomeScreenPostObject.AMSHomeScreenPostItemData(it.id, it.title) }
}
