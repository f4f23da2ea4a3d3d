package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchFunction
import app.fenralix.android.databinding.FragmentPostCategoryComposeBinding
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.Categories
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import app.repository.getAllCategories
import base.BaseFragment
import base.apiCall
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeView
import com.obvomex.baselibrary.tagsCat.AMSCategoryListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.PostListFragment
import viewmodel.BookmarkAdapter

/**
 * Shows the categories as a tree in AMSCategoryComposeView; a tapped category opens its posts in
 * PostListFragment.
 */
class PostCategoryFragment : BaseFragment<BookmarkAdapter, FragmentPostCategoryComposeBinding, PostsRepository>(),
    AMSCategoryListener {
    /**
     * True from onStop until the next onStart.
     */
    var isStopped = false
    /**
     * True from onDestroyView until the next onViewCreated.
     */
    var isViewDestroyed = false
    /**
     * Set by onRefreshButtonClick and cleared only by finishLoading, so every response must end in
     * finishLoading or later refreshes are ignored.
     */
    var isLoading = false
    /**
     * Looked up by parent id in buildLevels; a parent id not found here makes its child a root.
     */
    var categoryMap = HashMap<String, Categories>()
    var categoryList = ArrayList<Categories>()
    var sortedGroups = ArrayList<ArrayList<Categories?>?>()
    // level -> parent id -> the categories under that parent; the roots are at level 0 under "".
    var levelMap = HashMap<Int, HashMap<String, ArrayList<Categories?>?>>()
    val categoriesResponse = MutableLiveData<Resource<List<Categories>>?>()
    lateinit var repository: PostsRepository
    lateinit var categoryView: AMSCategoryComposeView

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPostCategoryComposeBinding =
        FragmentPostCategoryComposeBinding.inflate(inflater, container, false)

    override fun initViews() {
        categoryView = AMSCategoryComposeView(requireContext())
        categoryView.amsCategoryListener = this
        binding.custAllPagesView.addView(categoryView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewDestroyed = false
        val showResult = TargetDispatchFunction(this, 19)
        // LiveData gives a new observer the latest value, so a view created again is shown the
        // last response before any new load.
        categoriesResponse.observe(viewLifecycleOwner) { showResult(it) }
        // Runs on every view creation; the isLoading guard stops it while a load is still running.
        onRefreshButtonClick()
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewDestroyed = true
    }

    // Loads the categories again; a load already running is not doubled.
    fun onRefreshButtonClick() {
        if (isLoading) return
        isLoading = true
        // Read before the launch, while the fragment is attached, so the IO block needs no
        // context.
        val masterToken = APIData.instance.getMasterToken(requireContext())
        // The view's scope cancels the load when the view is destroyed; nothing is posted then.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // postValue, because this runs on an IO thread where setValue would throw.
            categoriesResponse.postValue(apiCall {
                // A null answer is treated as an error, not as an empty list.
                repository.getAllCategories(masterToken) ?: throw IllegalStateException("No categories available")
            })
        }
    }

    /**
     * The only place isLoading is cleared.
     */
    fun finishLoading() {
        isLoading = false
    }

    // The levels are worked out by buildLevels once every category is added.
    fun addCategory(category: Categories, level: Int) {
        categoryList.add(category)
    }

    // Regroups the categories by depth once all are known: a category whose parent is not in the
    // list is a root, the others go one level below their parent.
    fun buildLevels() {
        // A new map, so groups from an earlier build are dropped.
        levelMap = HashMap()
        for (category in categoryList) {
            // Counts the ancestors found in categoryMap. Example: C under B, B under A, A's parent
            // unknown: C is level 2 under key B.
            var level = 0
            var parent = category.parent?.let { categoryMap[it] }
            // The bound stops a parent cycle.
            while (parent != null && level < categoryMap.size) {
                level++
                parent = parent.parent?.let { categoryMap[it] }
            }
            // A level above 0 means category.parent was found in the map, so it is not null here.
            val parentKey = if (level == 0) "" else category.parent!!
            levelMap.getOrPut(level) { HashMap() }.getOrPut(parentKey) { ArrayList() }!!.add(category)
        }
    }

    /**
     * Every category in groups becomes a root at level 0; buildLevels must have run first, or no
     * children are found.
     */
    fun showCategories(groups: ArrayList<ArrayList<Categories>>) {
        categoryView.setPageList(groups.flatMap { group -> group.map { pageValue(it, 0) } })
    }

    // A category with the categories one level below it as its children.
    private fun pageValue(category: Categories, level: Int): AMSPageListValue =
        AMSPageListValue(category.id, category.name, levelMap[level + 1]?.get(category.id)
            ?.filterNotNull()?.map { pageValue(it, level + 1) }.orEmpty())

    // A tapped category opens its posts; a node tap opens or closes it in the view.
    override fun onItemClick(item: AMSPageListValue) {
        // The tapped id becomes the "categories" argument that PostListFragment sends as its
        // filter.
        addFragment(PostListFragment().apply { arguments = bundleOf("categories" to item.itemId) })
    }

    override fun onNodeClick(item: AMSPageListValue) {}

    // All categories come in one answer.
    override fun onLoadMoreRequested() {}
}
