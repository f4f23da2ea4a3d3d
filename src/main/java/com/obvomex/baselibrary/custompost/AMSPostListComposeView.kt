package com.obvomex.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/** Post list view; shows the bookmarked post ids it was given as plain text rows. */
class AMSPostListComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var bookmarkedIds: List<String> = emptyList()
        private set

    private val rows = LinearLayout(context)

    init {
        rows.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(context)
        scrollView.addView(rows)
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun refreshAdapterDataString(list: List<String>) {
        bookmarkedIds = ArrayList(list)
        rows.removeAllViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        for (id in bookmarkedIds) {
            val row = TextView(context)
            row.text = id
            row.setPadding(padding, padding, padding, padding)
            rows.addView(row)
        }
    }
}
