/*
 * Builds a horizontal bar in code: a weighted empty View pushes a nested LinearLayout of text
 * buttons to the end. setRightButton fills that container. Each button reports its type to
 * titleBarListener when it is clicked, so the listener can be set before or after the buttons.
 */
package com.obvomex.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.fenralix.android.R

/**
 * Title bar: one button per right button type, at the end. Clicks go to [titleBarListener].
 */
class AMSTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * BACK is the only value; it is the parameter type of AMSTitleBarListener.onLeftButtonClick.
     */
    enum class LeftButtonType { BACK }

    enum class RightButtonType { SEARCH, BOOK }

    /**
     * Read on each click rather than captured, so replacing it also changes what existing buttons
     * call.
     */
    var titleBarListener: AMSTitleBarListener? = null

    private val rightButtons: LinearLayout

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 8dp converted to pixels for the current screen density.
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)

        // Zero width with weight 1 takes all the free space and pushes the buttons to the end.
        addView(View(context), LayoutParams(0, 0, 1f))

        rightButtons = LinearLayout(context)
        rightButtons.orientation = HORIZONTAL
        addView(rightButtons)
    }

    // Replaces the right buttons with one button per type, in the order given.
    fun setRightButton(types: ArrayList<RightButtonType>) {
        // Clearing first makes a repeated call replace the buttons rather than add to them, and an
        // empty list removes them all. Duplicate types give duplicate buttons.
        rightButtons.removeAllViews()
        for (type in types) {
            val label = when (type) {
                RightButtonType.SEARCH -> R.string.ams_title_bar_search
                RightButtonType.BOOK -> R.string.ams_title_bar_bookmarks
            }
            val button = textButton(context.getString(label))
            // type is the loop's own value, so each button keeps the type it was built for.
            button.setOnClickListener { titleBarListener?.onRightButtonClick(type) }
            rightButtons.addView(button)
        }
    }

    private fun textButton(label: String): TextView {
        val button = TextView(context)
        button.text = label
        // The same text is used as the accessibility label.
        button.contentDescription = label
        button.isClickable = true
        button.setPadding(dp(8), dp(8), dp(8), dp(8))
        return button
    }

    /**
     * The result is truncated: for example, 8dp at density 2.625 gives 21.0, so 21px, and at
     * density 1.5 it gives 12px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
