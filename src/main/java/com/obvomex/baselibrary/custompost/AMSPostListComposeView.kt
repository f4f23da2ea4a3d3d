/*
 * Keeps two lists, the posts and the bookmarked ids. Each setter stores a copy and rebuilds every
 * row from scratch, and so does toggling bookmarkedOnly. The click callbacks only report an id and
 * do not change either list. The caller must call refreshAdapterDataString with the new ids before
 * the star and the next click's choice change.
 */
package com.obvomex.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Post list view: one row per post, bookmarked ones marked; tapping a bookmarked row hands its id
 * to [onRemoveBookmark], tapping another row to [onAddBookmark].
 */
class AMSPostListComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var bookmarkedIds: List<String> = emptyList()
        private set
    var posts: List<AMSPostListValue> = emptyList()
        private set
    var onRemoveBookmark: ((String) -> Unit)? = null
    var onAddBookmark: ((String) -> Unit)? = null
    // Set to show the bookmarked posts alone.
    var bookmarkedOnly = false
        set(value) {
            field = value
            showRows()
        }

    private val rows = LinearLayout(context)

    init {
        rows.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(context)
        scrollView.addView(rows)
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun refreshAdapterData(list: List<AMSPostListValue>) {
        // The copy means later edits to the caller's list stay hidden until the next refresh.
        posts = ArrayList(list)
        showRows()
    }

    fun refreshAdapterDataString(list: List<String>) {
        bookmarkedIds = ArrayList(list)
        showRows()
    }

    private fun showRows() {
        rows.removeAllViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        // A post with a null id never matches the ids, so it is hidden whenever bookmarkedOnly is
        // set.
        for (post in posts.filter { !bookmarkedOnly || it.postId in bookmarkedIds }) {
            val row = TextView(context)
            // An id-less post hands "" to the callbacks.
            val id = post.postId.orEmpty()
            row.text = if (id in bookmarkedIds) "\u2605 ${post.title}" else post.title
            // The bookmark test runs at click time against the current bookmarkedIds, not the list
            // used when the row was drawn.
            row.setOnClickListener { (if (id in bookmarkedIds) onRemoveBookmark else onAddBookmark)?.invoke(id) }
            row.setPadding(padding, padding, padding, padding)
            rows.addView(row)
        }
    }
}
