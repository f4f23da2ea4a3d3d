package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.room.e
import app.fenralix.android.databinding.FragmentPageListComposeBinding
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPagesResponseList
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import base.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import viewmodel.BookmarkAdapter

class PageListFragment : BaseFragment<BookmarkAdapter, FragmentPageListComposeBinding, PostsRepository>() {
    // Result of the pages request; each one is rendered or shown as a timeout.
    val pagesResponse = MutableLiveData<Resource<*>?>()
    var pagesJson = ""
    private lateinit var pageRows: LinearLayout

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPageListComposeBinding =
        FragmentPageListComposeBinding.inflate(inflater, container, false)

    override fun initViews() {
        pageRows = LinearLayout(requireContext())
        pageRows.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(requireContext())
        scrollView.addView(pageRows)
        binding.custAllPagesView.addView(scrollView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showPages = e(this, 18)
        pagesResponse.observe(viewLifecycleOwner) { showPages(it) }
    }

    fun renderPages(json: String) {
        val type = object : TypeToken<List<GetAllPagesResponseList>>() {}.type
        val pages: List<GetAllPagesResponseList> = Gson().fromJson(json, type)
        pagesJson = json
        pageRows.removeAllViews()
        for (page in pages) {
            val row = TextView(requireContext())
            row.text = page.title.orEmpty()
            pageRows.addView(row)
        }
    }

    // Shows the last pages again, or the timeout when none arrived yet.
    fun onRefreshButtonClick() {
        if (pagesJson.isNotEmpty()) {
            renderPages(pagesJson)
        } else {
            binding.custAllPagesView.showTimeOut()
        }
    }
}
