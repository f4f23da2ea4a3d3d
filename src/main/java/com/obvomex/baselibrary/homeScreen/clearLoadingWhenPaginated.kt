/*
 * Clears the load-more flag as soon as either the pagination success or the pagination failure
 * revision counter is above zero.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

internal fun clearLoadingWhenPaginated(
    value: AMSHomeScreenComposeValue,
    isLoadingMore: MutableState<Boolean>
) {
    if (value.paginationRevision > 0L || value.paginationFailedRevision > 0L) {
        setIsLoadingMore(isLoadingMore, false)
    }
}
