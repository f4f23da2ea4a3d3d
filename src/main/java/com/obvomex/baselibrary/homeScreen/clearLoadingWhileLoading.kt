package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

// A full screen load resets the load-more flag.
internal fun clearLoadingWhileLoading(
    value: AMSHomeScreenComposeValue,
    isLoadingMore: MutableState<Boolean>
) {
    // Stops a stale load-more spinner from surviving a full reload.
    if (value.isLoading) setIsLoadingMore(isLoadingMore, false)
}
