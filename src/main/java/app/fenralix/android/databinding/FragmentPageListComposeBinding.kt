/*
 * Binds the page-list layout. Its FrameLayout root holds a single AMSPageListComposeView found
 * under custAllPagesView, and inflate then bind yields both as fields.
 */
package app.fenralix.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import com.obvomex.baselibrary.custompages.AMSPageListComposeView

/** View binding for layout fragment_page_list_compose, written by hand in the shape of a generated one. */
class FragmentPageListComposeBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val custAllPagesView: AMSPageListComposeView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPageListComposeBinding {
            // The view is inflated detached first, then added to parent only on request; a null
            // parent is skipped by the safe call.
            val root = inflater.inflate(R.layout.fragment_page_list_compose, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Fails with ClassCastException if the root of the given view is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentPageListComposeBinding =
            FragmentPageListComposeBinding(
                rootView as FrameLayout,
                rootView.findViewById(R.id.custAllPagesView)
            )
    }
}
