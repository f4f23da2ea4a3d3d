/*
 * Hosts the category list as a classic View, so it can be placed in view layouts while Compose
 * state drives what it shows. Callers set listStyle and the colour flags, then pass data through
 * setPageList, and Content recomposes when any of these change. Expansion state lives here so that
 * the row renderers of both styles read and toggle the same set.
 */
package com.obvomex.baselibrary.tagsCat

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.obvomex.baselibrary.custompages.AMSPageListValue

/**
 * A page or category list. Style 1 is a tree whose nodes open and close; style 2 shows every
 * entry with its children listed under it.
 */
class AMSCategoryComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var amsCategoryListener: AMSCategoryListener? = null
    /**
     * These flags are backed by Compose state, so changing them after the view is attached redraws
     * the list.
     */
    var hasBackground by mutableStateOf(false)
    var isInverted by mutableStateOf(false)
    /**
     * Only the value 2 selects the flat style; 1 or any other value gives the tree.
     */
    var listStyle by mutableStateOf(1)

    /**
     * A state list, so clearing it or adding to it recomposes Content.
     */
    private val pageList = mutableStateListOf<AMSPageListValue>()

    // Opened nodes, compared by identity.
    private val expandedItems = mutableStateListOf<AMSPageListValue>()

    /**
     * Replaces the whole list rather than appending to it, so a load-more caller must pass the old
     * and new entries together. expandedItems is not cleared, so an opened node stays open only if
     * the same object is passed again.
     */
    fun setPageList(items: List<AMSPageListValue>) {
        pageList.clear()
        pageList.addAll(items)
    }

    /**
     * Two entries with equal contents still open and close separately.
     */
    internal fun isExpanded(item: AMSPageListValue): Boolean = expandedItems.any { it === item }

    // Node click: opens or closes the entry's children.
    internal fun onClick(item: AMSPageListValue) {
        val index = expandedItems.indexOfFirst { it === item }
        // The listener is called after the toggle, so reading isExpanded inside onNodeClick
        // already returns the new state.
        if (index >= 0) expandedItems.removeAt(index) else expandedItems.add(item)
        amsCategoryListener?.onNodeClick(item)
    }

    internal fun onItemClick(item: AMSPageListValue) {
        amsCategoryListener?.onItemClick(item)
    }

    @Composable
    override fun Content() {
        // Copies the list so the lazy items work on a fixed list during this composition. Reading
        // pageList here also makes Content recompose when it changes.
        val items = pageList.toList()
        if (listStyle == 2) {
            LazyColumn {
                // Each row gets isLast and the total size, so that only the final row triggers a
                // load-more, keyed on the count.
                items(items.size) { index ->
                    CreateCategoryUITwoItems.Item(this@AMSCategoryComposeView, items[index], index == items.lastIndex, items.size)
                }
            }
        } else {
            LazyColumn(content = CreateCategoryUIOneList(items, hasBackground, this, isInverted))
        }
    }
}
