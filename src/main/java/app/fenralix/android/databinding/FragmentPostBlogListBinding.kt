/*
 * Binds the post list layout. Unlike the other bindings here, its root is a LinearLayout, which
 * holds an AMSPostListComposeView and an AMSTitleBar that bind looks up by id and exposes as
 * fields.
 */
package app.fenralix.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import com.obvomex.baselibrary.custompost.AMSPostListComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** View binding for layout fragment_post_blog_list, written by hand in the shape of a generated one. */
class FragmentPostBlogListBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val postView: AMSPostListComposeView,
    @JvmField val titleBarPosts: AMSTitleBar
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPostBlogListBinding {
            // The view is created detached. addView runs only when attachToParent is true and
            // parent is non-null, so a single call never adds it twice.
            val root = inflater.inflate(R.layout.fragment_post_blog_list, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The cast is to LinearLayout, so this layout's root type and this line must change
         * together.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentPostBlogListBinding =
            FragmentPostBlogListBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.postView),
                rootView.findViewById(R.id.titleBarPosts)
            )
    }
}
