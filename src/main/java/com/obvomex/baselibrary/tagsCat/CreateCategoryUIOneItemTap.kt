/*
 * A no-argument callback that forwards its captured page-list entry to the view's onItemClick
 * handler when run.
 */
package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneItemTap(
    private val view: AMSCategoryComposeView,
    private val data: AMSPageListValue
) : Function0<Unit> {

    override fun invoke() {
        view.onItemClick(data)
    }
}
