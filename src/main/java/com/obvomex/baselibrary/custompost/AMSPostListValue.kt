/*
 * One post row: its id for bookmark matching, and the title that is shown.
 */
package com.obvomex.baselibrary.custompost

data class AMSPostListValue(
    var postId: String? = null,
    var title: String? = null,
    var authorName: String? = null
)
