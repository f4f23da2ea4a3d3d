package com.obvomex.baselibrary.tagsCat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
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
        val itemContent = composableLambdaInstance(
            -1540413501,
            true,
            CreateCategoryUIOneItems(amsPageListValue, hasBackground, view, isInverted)
        )
        // A cast of the ComposableLambda to the item-content type fails at runtime (Kotlin checks
        // the arity of the first Function interface, 2), so it is invoked with the Composer.
        lazyColumn.items(
            count = amsPageListValue.size,
            itemContent = { index -> itemContent(this, index, currentComposer, 0) }
        )
    }
}
