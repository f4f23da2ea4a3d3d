/*
 * Requests the next page of home-screen sections when the list is scrolled near its bottom, using
 * the last loaded section as the request's source.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal fun loadMoreOnScroll(
    value: AMSHomeScreenComposeValue,
    sections: List<AMSHomeScreenSectionData>,
    isScrolledNearBottom: State<Boolean>,
    isLoadingMore: MutableState<Boolean>
) {
    if (!readScrolledNearBottom(isScrolledNearBottom)) return
    // Each guard stops a duplicate or pointless request.
    if (!value.hasMoreApiSections || value.isFetchingHomeScreenData || getIsLoadingMore(isLoadingMore)) {
        return
    }
    val sourceSection = sections.lastOrNull() ?: return
    setIsLoadingMore(isLoadingMore, true)
    // A section with no position falls back to the last list index, for example 2 when there are
    // three sections.
    val fired = value.listener?.onHomeScreenLoadMore(
        identifier = sourceSection.identifier,
        apiCallIndexOfSuccess = sourceSection.position ?: sections.lastIndex,
        loadMoreItemId = loadMoreItemId(sourceSection)
    ) ?: false
    // Nobody handled the request, so the flag must not stay set.
    if (!fired) {
        setIsLoadingMore(isLoadingMore, false)
    }
}
