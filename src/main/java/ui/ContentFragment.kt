/*
 * Shows post titles in a text view under a refresh button, both built in code rather than
 * inflated. The view model's posts LiveData drives the text: a success renders the titles, a
 * failure shows its error. Subclasses can change both the rendering and what the button does.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import callbacks.TargetDispatchAction
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.GetAllPagesResponseList
import app.flow.ApiClientFactory
import base.BaseFragment
import repository.ProductDetailsRepository
import viewmodel.ProductDetailsViewModel

/** The titles of the posts, loaded again by the refresh button. */
open class ContentFragment : BaseFragment<ProductDetailsViewModel, ViewBinding, ProductDetailsRepository>() {
    /**
     * Assigned in createBinding, which must run before posts emits, since the observer writes to
     * it.
     */
    lateinit var contentText: TextView
    /**
     * A getter, so each tap builds a new TargetDispatchAction with case 12.
     */
    open val refreshAction: () -> Any? get() = TargetDispatchAction(this, 12)

    /**
     * One line per post, with a null title giving an empty line: titles "A", null, "B" render as
     * "A", "", "B".
     */
    open fun render(posts: List<GetAllPagesResponseList>) = posts.joinToString("\n") { it.title.orEmpty() }

    override fun getViewModelClass(): Class<ProductDetailsViewModel> = ProductDetailsViewModel::class.java

    override fun createRepository() = ProductDetailsRepository(ApiClientFactory.buildApi(ApiInterface::class.java))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val refreshButton = Button(inflater.context)
        refreshButton.setText(R.string.refresh)
        refreshButton.setOnClickListener { refreshAction() }
        contentText = TextView(inflater.context)
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(refreshButton)
        root.addView(contentText)
        // ViewBinding has a single getRoot method, so this lambda returns the built layout as the
        // root.
        return ViewBinding { root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.posts.observe(viewLifecycleOwner) {
            contentText.text = when (it) {
                is Resource.Success -> render(it.value.listposts.orEmpty())
                is Resource.Failure -> it.errorBody?.message ?: it.errorMessage
            }
        }
        // Runs on every view creation, so each new view reloads the posts.
        viewModel.refresh()
    }
}
