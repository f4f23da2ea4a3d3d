/*
 * Builds the sheet in code as one vertical column: an optional close label, title, description,
 * then the positive and negative buttons. config is read only when the view is created, so it must
 * be set before the sheet is shown; later changes appear only if the view is created again.
 * Outside-touch cancelling is applied in onStart, once the dialog exists.
 */
package com.obvomex.baselibrary.bottomsheet

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.fenralix.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A popup sheet with a title, a description and a positive and a negative button, described by
 * [config]. Button clicks go to [listener].
 */
class BottomSheetCommonFragment : BottomSheetDialogFragment() {

    /**
     * The default shows empty texts, shows the close label and can be cancelled by touching
     * outside.
     */
    var config: BottomSheetModel = BottomSheetModel()
    /**
     * With no listener the buttons do nothing, and the sheet stays open because button clicks
     * never dismiss it.
     */
    var listener: BottomSheetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = dp(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)

        // The close label dismisses the sheet directly and does not tell the listener.
        if (config.showCrossButton) {
            val cross = TextView(context)
            cross.text = getString(R.string.ams_bottom_sheet_close)
            cross.contentDescription = cross.text
            cross.gravity = Gravity.END
            cross.setOnClickListener { dismiss() }
            root.addView(cross)
        }

        val title = TextView(context)
        title.text = config.dialogTitle
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        root.addView(title)

        val description = TextView(context)
        description.text = config.dialogDescription
        // Half the padding above the description and the full padding below it, so 16 dp gives 8
        // dp and 16 dp.
        description.setPadding(0, padding / 2, 0, padding)
        root.addView(description)

        val positive = Button(context)
        positive.text = config.positiveButtonText
        positive.setOnClickListener { listener?.onPositive() }
        root.addView(positive)

        val negative = Button(context)
        negative.text = config.negativeButtonText
        negative.setOnClickListener { listener?.onNegative() }
        root.addView(negative)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Skipped when there is no dialog.
        dialog?.setCanceledOnTouchOutside(config.cancellableOnTouchOutside)
    }

    /**
     * Scales by screen density and truncates, so 16 at density 2.625 gives 42 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
