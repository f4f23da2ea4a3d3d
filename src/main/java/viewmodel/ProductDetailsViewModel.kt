/*
 * Reloads posts with the stored master token and stores the whole Resource in posts, so observers
 * see failures as well as data.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fenralix.android.MainApplication
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPostResponse
import base.apiCall
import kotlinx.coroutines.launch
import repository.ProductDetailsRepository

class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
    val posts = MutableLiveData<Resource<GetAllPostResponse>>()

    // Loads the posts again with the stored master token; the screens observe the result.
    fun refresh() {
        // The token is read through the application context, so refresh needs no Context from the
        // caller.
        val headers = hashMapOf("AmsMasterToken" to APIData.getInstance().getMasterToken(MainApplication.appContext))
        viewModelScope.launch { posts.value = apiCall { repository.getPosts(headers) } }
    }
}
