/*
 * When invoked, reads the view's amsCategoryListener once and calls its onLoadMoreRequested only
 * if that listener is not null.
 */
package com.obvomex.baselibrary.tagsCat

internal class CreateCategoryUITwoLoadMore(
    private val view: AMSCategoryComposeView
) : Function0<Unit> {

    override fun invoke() {

        val listener = view.amsCategoryListener
        if (listener != null) {
            listener.onLoadMoreRequested()
        }

    }
}
