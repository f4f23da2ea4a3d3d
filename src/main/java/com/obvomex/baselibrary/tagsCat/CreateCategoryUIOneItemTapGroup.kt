/*
 * Holds one view and one page-list entry, and on each invocation calls onItemClick on that view
 * with the entry.
 */
package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneItemTapGroup(
    private val view: AMSCategoryComposeView,
    private val data: AMSPageListValue
) : Function0<Unit> {

    override fun invoke() {
        view.onItemClick(data)
    }
}
