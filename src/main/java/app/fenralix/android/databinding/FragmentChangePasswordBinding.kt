/*
 * Binds the change-password layout. inflate builds the view tree, and bind looks up the two
 * password fields, the submit button and the progress bar by id and keeps them as public fields
 * for the screen to use. The layout's root must be a FrameLayout.
 */
package app.fenralix.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R

/** View binding for layout fragment_change_password, written by hand in the shape of a generated one. */
class FragmentChangePasswordBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val currentPassword: EditText,
    @JvmField val newPassword: EditText,
    @JvmField val submitButton: Button,
    @JvmField val progressBar: ProgressBar
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChangePasswordBinding {
            // Inflating with attach set to false keeps the view from being added twice. It is
            // added by hand only when asked, and a null parent then leaves it detached.
            val root = inflater.inflate(R.layout.fragment_change_password, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Also takes a view inflated elsewhere. The cast throws ClassCastException when the root
         * is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentChangePasswordBinding =
            FragmentChangePasswordBinding(
                rootView as FrameLayout,
                rootView.findViewById(R.id.currentPassword),
                rootView.findViewById(R.id.newPassword),
                rootView.findViewById(R.id.submitButton),
                rootView.findViewById(R.id.progressBar)
            )
    }
}
