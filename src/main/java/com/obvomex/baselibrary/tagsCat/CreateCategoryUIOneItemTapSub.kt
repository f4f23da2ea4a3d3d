/*
 * A no-argument callback that sends the AMSPageListValue fixed at construction to view.onItemClick
 * every time it is invoked.
 */
package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneItemTapSub(
    private val view: AMSCategoryComposeView,
    private val data: AMSPageListValue
) : Function0<Unit> {

    override fun invoke() {
        view.onItemClick(data)
    }
}
