package com.obvomex.baselibrary.custompages

/**
 * One entry of a page or category list; childItems are shown under it when its node is opened.
 */
data class AMSPageListValue(
    var itemId: String? = null,
    var itemTitle: String? = null,
    var childItems: List<AMSPageListValue> = emptyList()
)
