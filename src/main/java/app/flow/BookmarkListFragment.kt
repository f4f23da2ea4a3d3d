/*
 * Shows a post list with bookmark controls. createRepository builds a PostsRepository on a fresh
 * Retrofit service and keeps it in repository, where PostBlogListLoader reads it. The loader posts
 * its result to postsResponse, and this fragment renders that result once its view exists. When a
 * bookmark changes, the pending map and the bookmark id list are written locally first.
 * BookmarkRefreshHandler is then invoked, and only after that are the pending changes of that kind
 * sent for a logged-in user.
 */
package app.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import callbacks.TargetDispatchAction
import callbacks.ThreeValueDispatchFunction
import app.fenralix.android.dao.CaseDispatchFunction
import app.fenralix.android.databinding.FragmentPostBlogListBinding
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import app.repository.PostsRepository
import base.BaseFragment
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import viewmodel.BookmarkAdapter
import viewmodel.SharedViewModel

class BookmarkListFragment : BaseFragment<BookmarkAdapter, FragmentPostBlogListBinding, PostsRepository>(),
    AMSTitleBarListener {

    /**
     * Set only as a side effect of createRepository. PostBlogListLoader reads it, so running the
     * loader before that throws UninitializedPropertyAccessException.
     */
    lateinit var repository: PostsRepository
    // The posts PostBlogListLoader fetched, bookmarked ones first.
    val postsResponse = MutableLiveData<Resource<GetAllPostResponse>>()

    /**
     * Alias for the base class's viewModel, typed by getViewModelClass.
     */
    val adapter: BookmarkAdapter
        get() = viewModel

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    /**
     * Each call builds a new Retrofit service, so it uses whatever API.BASE_URL holds at that
     * moment.
     */
    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPostBlogListBinding =
        FragmentPostBlogListBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBarPosts.titleBarListener = this
        binding.postView.onRemoveBookmark = { setBookmark(it, false) }
        binding.postView.onAddBookmark = { setBookmark(it, true) }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A value posted
        // before the view started is still delivered once the observer becomes active.
        postsResponse.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                // A failure is ignored here and leaves the previous rows in place. Each row takes
                // the post's id, falling back to postId when id is null.
                binding.postView.refreshAdapterData(result.value.listposts.orEmpty().map { AMSPostListValue(it.id ?: it.postId, it.title, it.authorData?.name) })
            }
        }
        // A logout empties the stored bookmarks and the list.
        activityViewModels<SharedViewModel>().value.logoutEvent.observe(viewLifecycleOwner, BookmarkRefreshHandler(this, 0))
        // Title-bar buttons from the settings, then the list.
        CaseDispatchFunction(6, APIData.instance.getSettingsData(requireContext()), this).invoke(true)
    }

    override fun onResume() {
        super.onResume()
        // A bookmark may have changed on another screen.
        BookmarkRefreshHandler(this, 1).invoke(Unit)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleTitleBarLeftButton(leftButton, this)
    }

    override fun onRightButtonClick(rightButton: AMSTitleBar.RightButtonType) {
        if (rightButton == AMSTitleBar.RightButtonType.SEARCH) {
            TargetDispatchAction(this, 13).invoke()
        } else if (rightButton == AMSTitleBar.RightButtonType.BOOK) {
            // Shows the bookmarked posts alone, or all posts again.
            binding.postView.bookmarkedOnly = !binding.postView.bookmarkedOnly
        }
    }

    // The change is stored as pending (true adds, false removes), the list reloaded, and then the
    // change is sent.
    fun setBookmark(postId: String, bookmarked: Boolean) {
        // Copy of the stored pending map. A later change for the same post overwrites an earlier
        // one, so adding and then removing p1 leaves only p1=false.
        val pending = HashMap<String, Any>(APIData.instance.getBookmarkList(requireContext()))
        pending[postId] = bookmarked
        APIData.instance.saveBookmarkList(pending, requireContext())
        // The id is removed first, so adding it again moves it to the end. For example, with [a,
        // b], adding a gives others [b] and then [b, a].
        val others = APIData.instance.getBookmarkData(requireContext()) - postId
        APIData.instance.setBookmarkData(requireContext(), ArrayList(if (bookmarked) others + postId else others))
        BookmarkRefreshHandler(this, 1).invoke(Unit)
        // Only changes of the same kind as this one are sent; pending changes of the other kind
        // wait for a later call of their own kind.
        syncBookmarks(bookmarked)
    }

    // Sends the pending adds (true) or removals (false) of a logged-in user; the sent keys are then
    // dropped from the pending map.
    fun syncBookmarks(added: Boolean) {
        // Without stored login data nothing is sent, and the changes stay in the pending map.
        val loginData = APIData.instance.getLoginData(requireContext()) ?: return
        val pending = HashMap<String, Any?>(APIData.instance.getBookmarkList(requireContext()))
        // Keeps the keys whose value equals added. For example, pending {p1=true, p2=false} with
        // added=true sends [p1].
        val keys = ArrayList(pending.filterValues { it == added }.keys)
        if (keys.isEmpty()) return
        val payload = HashMap<String, Any>()
        payload["post_ids"] = keys
        // The handler receives the sent keys and this snapshot of the pending map, together with
        // the call's result.
        val onResult = ThreeValueDispatchFunction(keys, this, pending, 5)
        // Both view-model methods share one signature, so either can be chosen as a function
        // reference.
        val send = if (added) viewModel::addBookmarks else viewModel::removeBookmarks
        // The user header joins token_type and access_token with a space, e.g. "Bearer abc". The
        // master token is taken from the in-memory API.amsMasterToken.
        send("${loginData.token_type} ${loginData.access_token}", API.amsMasterToken, payload) {
            onResult(it)
        }
    }

    /**
     * Writes a pending map back to the preferences; the handler for a sync result hands its
     * updated map here.
     */
    fun saveBookmarks(bookmarks: HashMap<String, Any?>) {
        // The cast is unchecked: because generics are erased, it only retypes the map for
        // saveBookmarkList.
        @Suppress("UNCHECKED_CAST")
        APIData.instance.saveBookmarkList(bookmarks as HashMap<String, Any>, requireContext())
    }
}
