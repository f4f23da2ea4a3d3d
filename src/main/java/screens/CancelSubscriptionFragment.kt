/*
 * Provides an empty screen that, once its view exists, picks a tablet or mobile variant and passes
 * 0 or 1 to TargetDispatchFunction with case 22. It also builds simple alert dialogs whose
 * positive button may run a FragmentAction.
 */
package screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import callbacks.TargetDispatchFunction

class CancelSubscriptionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0 selects the tablet dialog, 1 the mobile one.
        val isTablet = resources.configuration.smallestScreenWidthDp >= 600
        // A smallest width of exactly 600dp already counts as a tablet and sends 0; 599dp sends 1.
        TargetDispatchFunction(this, 22).invoke(if (isTablet) 0 else 1)
    }

    /**
     * A null positiveAction leaves the positive button only dismissing the dialog. A null
     * negativeText adds no negative button at all.
     */
    fun showDialog(title: String, message: String, positiveText: String, negativeText: String?, positiveAction: FragmentAction?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
        if (negativeText != null) {
            // A null listener makes the negative button just dismiss the dialog.
            builder.setNegativeButton(negativeText, null)
        }
        builder.show()
    }
}
