package data

import androidx.fragment.app.Fragment
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.fenralix.android.network.ApiInterface
import com.google.gson.JsonObject

class MyAppsPagingSource(
    val adminInterface: ApiInterface,
    val query: String,
    val fragment: Fragment
) : PagingSource<Int, JsonObject>() {

    override fun getRefreshKey(state: PagingState<Int, JsonObject>): Int? = null

    // ApiInterface has no apps endpoint yet, so the list is one empty last page.
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonObject> =
        LoadResult.Page(emptyList(), prevKey = null, nextKey = null)
}
