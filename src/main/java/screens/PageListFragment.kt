/*
 * Shows pages in an AMSCategoryComposeView, fetched in chunks. loadPages requests the next chunk
 * after the pages already held and posts the Resource to pagesResponse. The observer of
 * pagesResponse clears isLoading and passes the Resource to TargetDispatchFunction with case 18.
 * renderPages appends a parsed answer and records the server total, which onLoadMoreRequested
 * compares with the held pages. onRefreshButtonClick empties the list and starts again from offset
 * zero.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentPageListComposeBinding
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPagesResponseList
import app.fenralix.android.network.response.GetAllPostResponse
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import base.BaseFragment
import base.apiCall
import com.google.gson.Gson
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeView
import com.obvomex.baselibrary.tagsCat.AMSCategoryListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.BookmarkAdapter

class PageListFragment : BaseFragment<BookmarkAdapter, FragmentPageListComposeBinding, PostsRepository>(),
    AMSCategoryListener {
    // Result of each pages request; each one is rendered or shown as a timeout.
    val pagesResponse = MutableLiveData<Resource<*>?>()
    // The pages shown so far and the server's total; load more continues after them.
    val pages = ArrayList<GetAllPagesResponseList>()
    /**
     * The total from the latest answer, kept from the previous load until a new answer replaces
     * it.
     */
    var pageCount = 0
    /**
     * Set while a request is in flight so load-more does not start a second one.
     */
    var isLoading = false
    /**
     * Assigned in createRepository; loadPages needs it to be set first.
     */
    lateinit var repository: PostsRepository
    /**
     * Assigned in initViews; renderPages draws into it.
     */
    lateinit var pageListView: AMSCategoryComposeView

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    /**
     * Besides returning the repository, stores it in the field that loadPages uses.
     */
    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPageListComposeBinding =
        FragmentPageListComposeBinding.inflate(inflater, container, false)

    override fun initViews() {
        pageListView = AMSCategoryComposeView(requireContext())
        pageListView.amsCategoryListener = this
        binding.custAllPagesView.addView(pageListView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showPages = TargetDispatchFunction(this, 18)
        // Every answer, success or failure, clears isLoading before dispatch, so a later load-more
        // can start.
        pagesResponse.observe(viewLifecycleOwner) {
            isLoading = false
            showPages(it)
        }
        // Runs on every view creation, so the list is always reloaded from the start.
        onRefreshButtonClick()
    }

    // Appends one answer's pages to those shown.
    fun renderPages(json: String) {
        val response = Gson().fromJson(json, GetAllPostResponse::class.java)
        // A null page list adds nothing but still updates the total below.
        pages.addAll(response.listposts.orEmpty())
        // Overwritten with each answer's postCount, so onLoadMoreRequested always compares against
        // the latest total.
        pageCount = response.postCount
        // The whole accumulated list is handed to the view each time, not only the new chunk.
        pageListView.setPageList(pages.map { AMSPageListValue(it.id, it.title) })
    }

    // Loads the pages again from the first one.
    fun onRefreshButtonClick() {
        // Clearing first makes the next request start at skip 0.
        pages.clear()
        loadPages()
    }

    private fun loadPages() {
        isLoading = true
        // The master token header is set after building the headers, replacing any value already
        // under that key.
        val headers = PostsRepository.buildHeaders(repository, null, 2)
        headers["AmsMasterToken"] = APIData.instance.getMasterToken(requireContext())
        // The offset is the number of pages already held: with 20 pages shown the request asks for
        // skip "20" and limit API.POST_LIMIT.
        val options = hashMapOf("skip" to pages.size.toString(), "limit" to API.POST_LIMIT.toString())
        // postValue is safe off the main thread and delivers on it. The coroutine is tied to the
        // view, so leaving the screen cancels it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            pagesResponse.postValue(apiCall { repository.apiClientFactory.getAllPages(headers, options) })
        }
    }

    // Nothing in the app names a screen for a page.
    override fun onItemClick(item: AMSPageListValue) {}

    override fun onNodeClick(item: AMSPageListValue) {}

    override fun onLoadMoreRequested() {
        // With pageCount 45: 40 held pages and no request running start a load at skip 40, while
        // 45 held pages do nothing.
        if (!isLoading && pages.size < pageCount) loadPages()
    }
}
