/*
 * Builds a search button that dispatches case 14 through TargetDispatchAction and, below it, an
 * AMSPostListComposeView. onViewCreated first passes the stored bookmarks to the list. It then
 * fetches the posts filtered by the "categories" argument on the IO dispatcher and shows them as
 * AMSPostListValue rows. A failed call leaves the list as it was.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchAction
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import app.repository.getAllPosts
import base.BaseFragment
import base.apiCall
import com.obvomex.baselibrary.custompost.AMSPostListComposeView
import com.obvomex.baselibrary.custompost.AMSPostListValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewmodel.BookmarkAdapter

/** The posts of the category in the "categories" argument, as the server gives them, and a search button. */
class PostListFragment : BaseFragment<BookmarkAdapter, ViewBinding, PostsRepository>() {
    /**
     * Set only by createRepository, so reading it before that call throws.
     */
    lateinit var repository: PostsRepository
    /**
     * Set in createBinding, so onViewCreated must run after it.
     */
    lateinit var postView: AMSPostListComposeView

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val searchButton = Button(inflater.context)
        searchButton.setText(R.string.ams_title_bar_search)
        searchButton.setOnClickListener { TargetDispatchAction(this, 14).invoke() }
        postView = AMSPostListComposeView(inflater.context)
        layout.addView(searchButton)
        layout.addView(postView)
        return ViewBinding { layout }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bookmarks are passed in their stored string form before the posts request starts.
        postView.refreshAdapterDataString(APIData.instance.getBookmarkData(requireContext()))
        val masterToken = APIData.instance.getMasterToken(requireContext())
        // requireArguments throws when there are no arguments, and a missing key sends an empty
        // string.
        val options = hashMapOf("categories" to requireArguments().getString("categories").orEmpty())
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // A null answer becomes an empty response, so apiCall always receives a value.
                apiCall { repository.getAllPosts(null, masterToken, "", options, null) ?: GetAllPostResponse() }
            }
            if (result is Resource.Success) {
                // A null id falls back to postId, and a post without authorData gets a null
                // author. An empty result clears the list.
                postView.refreshAdapterData(result.value.listposts.orEmpty().map { AMSPostListValue(it.id ?: it.postId, it.title, it.authorData?.name) })
            }
        }
    }
}
