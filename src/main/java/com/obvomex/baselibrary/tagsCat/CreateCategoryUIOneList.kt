package com.obvomex.baselibrary.tagsCat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance

import com.obvomex.baselibrary.custompages.AMSPageListValue

internal class CreateCategoryUIOneList(
    private val amsPageListValue: List<AMSPageListValue>,
    private val hasBackground: Boolean,
    private val view: AMSCategoryComposeView,
    private val isInverted: Boolean
) : Function1<LazyListScope, Unit> {

    /**
     * One row per entry; an empty list gives an empty column.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            count = amsPageListValue.size,
            itemContent = composableLambdaInstance(
                -1540413501,
                true,
                CreateCategoryUIOneItems(amsPageListValue, hasBackground, view, isInverted)
            )
        )
    }
}
