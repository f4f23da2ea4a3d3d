/*
 * Gathers every input for one home screen render into a single mutable value: content and header
 * data, a listener, layout and mode flags, spacing, loading and pagination state, and bookmark
 * state. Each property has a default, so an empty instance can be built and filled in later.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem

/**
 * A data class compares every property in equals, so bumping a Long revision counter makes two
 * copies unequal even when their other values match. Spacing defaults to 20 top and bottom and 15
 * left and right.
 */
data class AMSHomeScreenComposeValue(
    var data: AMSHomeScreenData? = null,
    var headerData: AMSHomeScreenHeaderData? = null,
    var leftIconData: AMSHomeScreenHeaderIconData? = null,
    var listener: AMSHomeScreenListener? = null,
    var isDarkMode: Boolean = false,
    var isRtl: Boolean = false,
    var isSideMenu: Boolean = false,
    var isBack: Boolean = false,
    var areAllHeaderIconsBlack: Boolean = true,
    var isBrandShow: Boolean = false,
    var separatorColor: AMSColorItem? = null,
    var headerTitleColor: AMSColorItem? = null,
    var isLoading: Boolean = false,
    var didFailInitialLoad: Boolean = false,
    var topSpace: Float = 20f,
    var leftSpace: Float = 15f,
    var rightSpace: Float = 15f,
    var bottomSpace: Float = 20f,
    var hasMoreApiSections: Boolean = false,
    /** Revision counter for appended pagination chunks. */
    var paginationRevision: Long = 0L,
    /** Revision counter for failed pagination attempts. */
    var paginationFailedRevision: Long = 0L,
    var usePostListDetailPaginationShimmer: Boolean = false,
    var paginationShimmerImageShape: String = "soft_corner",
    var paginationShimmerImageRatio: String = "1:1",
    var isLoggedIn: Boolean = false,
    /** Set of post IDs currently in the user's bookmarks. */
    var bookmarkPostIds: Set<String> = emptySet(),
    /** Revision counter for bookmark changes. */
    var bookmarkRevision: Long = 0L,
    var isFetchingHomeScreenData: Boolean = false
)
