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
 * Title bar: a left button, the title, and one button per right button type. Clicks go to
 * [titleBarListener].
 */
class AMSTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class LeftButtonType { NONE, BACK }

    enum class RightButtonType { SEARCH, BOOK }

    var titleBarListener: AMSTitleBarListener? = null

    private val leftButton: TextView
    private val titleView: TextView
    private val rightButtons: LinearLayout
    private var leftButtonType = LeftButtonType.NONE

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)

        leftButton = textButton(context.getString(R.string.ams_title_bar_back))
        leftButton.visibility = View.GONE
        leftButton.setOnClickListener { titleBarListener?.onLeftButtonClick(leftButtonType) }
        addView(leftButton)

        titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(padding, 0, padding, 0)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        rightButtons = LinearLayout(context)
        rightButtons.orientation = HORIZONTAL
        addView(rightButtons)
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    fun setLeftButton(type: LeftButtonType) {
        leftButtonType = type
        leftButton.visibility = if (type == LeftButtonType.NONE) View.GONE else View.VISIBLE
    }

    // Replaces the right buttons with one button per type, in the order given.
    fun setRightButton(types: ArrayList<RightButtonType>) {
        rightButtons.removeAllViews()
        for (type in types) {
            val label = when (type) {
                RightButtonType.SEARCH -> R.string.ams_title_bar_search
                RightButtonType.BOOK -> R.string.ams_title_bar_bookmarks
            }
            val button = textButton(context.getString(label))
            button.setOnClickListener { titleBarListener?.onRightButtonClick(type) }
            rightButtons.addView(button)
        }
    }

    private fun textButton(label: String): TextView {
        val button = TextView(context)
        button.text = label
        button.contentDescription = label
        button.isClickable = true
        button.setPadding(dp(8), dp(8), dp(8), dp(8))
        return button
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
