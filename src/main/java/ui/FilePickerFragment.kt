/*
 * Puts a single button in place of a layout and, on tap, hands this fragment and case 11 to
 * TargetDispatchAction. needsPermission checks one permission at a time against this fragment's
 * context.
 */
package ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import callbacks.TargetDispatchAction
import app.fenralix.android.R

class FilePickerFragment : Fragment() {

    /**
     * Anything other than PERMISSION_GRANTED counts as needed, so a denied permission gives true.
     * requireContext throws if the fragment is not attached.
     */
    fun needsPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pickButton = Button(inflater.context)
        pickButton.setText(R.string.choose_file)
        // Asks for the image and camera permissions that are still missing.
        pickButton.setOnClickListener { TargetDispatchAction(this, 11).invoke() }
        return pickButton
    }
}
