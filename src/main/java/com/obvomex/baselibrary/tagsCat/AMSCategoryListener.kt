package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

/**
 * onNodeClick comes after the entry's opened state has flipped.
 */
interface AMSCategoryListener {
    /** An entry was tapped: open it. */
    fun onItemClick(item: AMSPageListValue)

    /** An entry's node (the open/close mark of an entry with children) was tapped. */
    fun onNodeClick(item: AMSPageListValue)

    /** The last entry came into view. */
    fun onLoadMoreRequested()
}
