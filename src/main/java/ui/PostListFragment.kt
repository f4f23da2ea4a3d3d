package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.room.j_2
import androidx.viewbinding.ViewBinding
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import base.BaseFragment
import viewmodel.BookmarkAdapter

class PostListFragment : BaseFragment<BookmarkAdapter, ViewBinding, PostsRepository>() {

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val searchButton = Button(inflater.context)
        searchButton.text = "Search"
        searchButton.setOnClickListener { j_2(this, 14).invoke() }
        return ViewBinding { searchButton }
    }
}
