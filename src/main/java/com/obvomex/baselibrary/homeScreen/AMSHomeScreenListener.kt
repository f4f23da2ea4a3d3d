package com.obvomex.baselibrary.homeScreen

/**
 * The section's identifier may be null, since AMSHomeScreenSectionData allows it.
 */
interface AMSHomeScreenListener {
    /**
     * Asks for the page after loadMoreItemId in the section's API call; returns false when the
     * request is not handled.
     */
    fun onHomeScreenLoadMore(identifier: String?, apiCallIndexOfSuccess: Int, loadMoreItemId: String?): Boolean
}
