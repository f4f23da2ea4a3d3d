/*
 * Builds a single-line query field whose search action passes the typed text to
 * TargetDispatchFunction with case 20. search() sends whatever searchQuery holds as both the query
 * and the "search" option, on the IO dispatcher, and posts the Resource to searchResult. The
 * binding observes searchResult and lists the result titles one per line, and clears the text for
 * anything other than success.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import callbacks.TargetDispatchFunction
import androidx.viewbinding.ViewBinding
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import app.repository.getAllPosts
import base.BaseFragment
import base.apiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.BookmarkAdapter

/** Post search: the query typed in the field is sent as the "search" option of the posts call. */
class SearchFragment : BaseFragment<BookmarkAdapter, ViewBinding, PostsRepository>() {
    /**
     * search() sends this value, so an empty string sends an empty search.
     */
    var searchQuery = ""
    /**
     * Filled with postValue from the IO coroutine, which hands the value to the main thread for
     * the observer.
     */
    val searchResult = MutableLiveData<Resource<GetAllPostResponse>>()
    lateinit var repository: PostsRepository

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)
            .also { repository = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val queryInput = EditText(inflater.context)
        queryInput.isSingleLine = true
        queryInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        val onSearchClick = TargetDispatchFunction(this, 20)
        // The listener ignores the action id and returns true, so every editor action is consumed
        // and dispatched, not only search.
        queryInput.setOnEditorActionListener { input, _, _ ->
            onSearchClick(input.text.toString())
            true
        }
        val resultView = TextView(inflater.context)
        layout.addView(queryInput)
        layout.addView(resultView)
        searchResult.observe(viewLifecycleOwner) { result ->
            resultView.text = if (result is Resource.Success) {
                result.value.listposts.orEmpty().joinToString("\n") { it.title.orEmpty() }
            } else {
                ""
            }
        }
        return ViewBinding { layout }
    }

    fun search() {
        val masterToken = APIData.instance.getMasterToken(requireContext())
        val options = hashMapOf("search" to searchQuery)
        // Copied here so the request uses the query from the moment search() was called, even if
        // searchQuery changes while it runs.
        val query = searchQuery
        // Tied to the view lifecycle, so destroying the view cancels a search in progress.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchResult.postValue(apiCall { repository.getAllPosts(query, masterToken, "", options, null) ?: GetAllPostResponse() })
        }
    }
}
