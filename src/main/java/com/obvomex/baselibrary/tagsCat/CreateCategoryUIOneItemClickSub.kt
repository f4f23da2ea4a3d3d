/*
 * A no-argument callback that, when run, passes its captured page-list entry to the view's onClick
 * handler.
 */
package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneItemClickSub(
    private val view: AMSCategoryComposeView,
    private val data: AMSPageListValue
) : Function0<Unit> {

    override fun invoke() {
        view.onClick(data)
    }
}
