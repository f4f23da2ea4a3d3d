/*
 * A section's posts, empty by default so its pager has no pages; each item has an optional id and
 * title.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenPostObject(
    var posts: List<AMSHomeScreenPostItemData> = emptyList()
) {
    data class AMSHomeScreenPostItemData(
        var id: String? = null,
        var title: String? = null
    )
}
