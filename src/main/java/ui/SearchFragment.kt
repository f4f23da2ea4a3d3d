package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.room.e
import app.fenralix.android.base.AppDatabase
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.NetworkManager
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import app.repository.getAllPosts
import base.apiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Post search: the query typed in the field is sent as the "search" option of the posts call. */
class SearchFragment : Fragment() {
    var searchQuery = ""
    val searchResult = MutableLiveData<Resource<GetAllPostResponse>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val queryInput = EditText(inflater.context)
        queryInput.isSingleLine = true
        queryInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        val onSearchClick = e(this, 20)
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
        return layout
    }

    fun search() {
        val context = requireContext()
        val repository = PostsRepository(
            ApiClientFactory.buildApi(ApiInterface::class.java), AppDatabase.getInstance(context), NetworkManager(context)
        )
        val masterToken = APIData.instance.getMasterToken(context)
        val options = hashMapOf("search" to searchQuery)
        val query = searchQuery
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchResult.postValue(apiCall { repository.getAllPosts(query, masterToken, "", options, null) ?: GetAllPostResponse() })
        }
    }
}
