/*
 * Binds the splash layout, which exposes no child views, only its FrameLayout root, so bind does
 * no id lookups.
 */
package app.fenralix.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R

/** View binding for layout fragment_splash, written by hand in the shape of a generated one. */
class FragmentSplashBinding private constructor(
    private val rootView: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSplashBinding {
            // The root is detached unless attachToParent is set and parent is non-null.
            val root = inflater.inflate(R.layout.fragment_splash, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The only check made is the FrameLayout cast, which throws for any other root type.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentSplashBinding =
            FragmentSplashBinding(
                rootView as FrameLayout
            )
    }
}
