/*
 * Binds the in-app order details layout, whose only looked-up child is a ComposeView. inflate
 * creates the tree, and bind wraps the FrameLayout root together with that view.
 */
package app.fenralix.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R

/** View binding for layout fragment_iap_order_details, written by hand in the shape of a generated one. */
class FragmentIapOrderDetailsBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val orderDetailsComposeView: ComposeView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentIapOrderDetailsBinding {
            // With attachToParent false, the returned root has no parent, as fragments that return
            // it from onCreateView need.
            val root = inflater.inflate(R.layout.fragment_iap_order_details, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Looks the ComposeView up by orderDetailsComposeView. The root cast throws when the
         * layout's top view is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentIapOrderDetailsBinding =
            FragmentIapOrderDetailsBinding(
                rootView as FrameLayout,
                rootView.findViewById(R.id.orderDetailsComposeView)
            )
    }
}
