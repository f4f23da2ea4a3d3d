/*
 * Binds a page-list entry to a view so that invoking this no-argument function calls the view's
 * onItemClick with it.
 */
package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneItemTapSubTwo(
    private val view: AMSCategoryComposeView,
    private val data: AMSPageListValue
) : Function0<Unit> {

    override fun invoke() {
        view.onItemClick(data)
    }
}
