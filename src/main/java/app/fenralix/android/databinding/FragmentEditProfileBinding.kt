/*
 * Binds the edit-profile layout. inflate creates the views, and bind collects the name and email
 * fields, the submit button and the progress bar by id into public fields, so callers reach them
 * without their own lookups. The root is expected to be a FrameLayout.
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

/** View binding for layout fragment_edit_profile, written by hand in the shape of a generated one. */
class FragmentEditProfileBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val name: EditText,
    @JvmField val email: EditText,
    @JvmField val submitButton: Button,
    @JvmField val progressBar: ProgressBar
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEditProfileBinding {
            // The parent is passed only for layout parameters. The view joins the parent when
            // attachToParent is true and parent is non-null, and otherwise stays detached for the
            // caller to place.
            val root = inflater.inflate(R.layout.fragment_edit_profile, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * A root of any type other than FrameLayout fails here with ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentEditProfileBinding =
            FragmentEditProfileBinding(
                rootView as FrameLayout,
                rootView.findViewById(R.id.name),
                rootView.findViewById(R.id.email),
                rootView.findViewById(R.id.submitButton),
                rootView.findViewById(R.id.progressBar)
            )
    }
}
