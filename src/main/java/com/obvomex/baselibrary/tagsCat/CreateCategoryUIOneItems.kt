/*
 * Builds the item content for the tree-style list. For each index it renders that entry and,
 * recursively, the children of every opened node, indenting each level. Each title starts as the
 * raw text, and its state is handed to a translation callback. Expansion is read from, and toggled
 * on, the owning AMSCategoryComposeView, and the last row asks for more entries. The class
 * implements the composable item lambda by hand and forwards to a real composable lambda held in
 * itemContent.
 */
package com.obvomex.baselibrary.tagsCat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.utils.AMSLanguageUtils

/**
 * Row content of the style-1 list: entry [index] with its opened children. It is the block of a
 * composableLambdaInstance, so it takes the Composer itself.
 */
internal class CreateCategoryUIOneItems(
    private val amsPageListValue: List<AMSPageListValue>,
    private val hasBackground: Boolean,
    private val view: AMSCategoryComposeView,
    private val isInverted: Boolean
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // At runtime a composable lambda is a Function4 that takes the Composer and the changed flags.
    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Entry(amsPageListValue[index], 0)
        if (index == amsPageListValue.lastIndex) {
            // Keyed on the list size, the request runs when the last row first composes and again
            // only after the size changes. Scrolling the last row off screen and back starts it
            // again. An empty list has no rows, so it sends no request.
            LaunchedEffect(amsPageListValue.size) {
                CreateCategoryUIOneLoadMore(view).invoke()
            }
        }
    }

    // Cast to the Java interface: a cast to a Kotlin function type would check the arity of the
    // lambda's first Function interface and fail.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (itemContent as Any as kotlin.jvm.functions.Function4<LazyItemScope, Int, Composer, Int, Unit>)
            .invoke(scope, index, composer, changed)
    }

    /**
     * level is the depth: 0 for the entry at the index, 1 for its children and 2 or more below
     * that. It sets the indentation and picks the tap handler.
     */
    @Composable
    private fun Entry(item: AMSPageListValue, level: Int) {
        // Keyed on the item, so a slot reused for another entry resets to that entry's raw title;
        // a null title becomes empty.
        val titleText = remember(item) { mutableStateOf(item.itemTitle.orEmpty()) }
        // translate can answer right away, from a custom translation or when there is nothing to
        // translate. Otherwise it answers later on the main thread, after a cache or engine
        // lookup.
        LaunchedEffect(item) {
            AMSLanguageUtils.translate(view.context, item.itemTitle.orEmpty(), CreateCategoryUIOneTitleTranslation(titleText))
        }
        val textColor = if (isInverted) Color.White else Color.Black
        // A false hasBackground wins over isInverted; when a background is shown, inverted gives
        // dark grey and normal gives light grey.
        val background = when {
            !hasBackground -> Color.Transparent
            isInverted -> Color(0xFF303030)
            else -> Color(0xFFF2F2F2)
        }
        // Top-level entries, children and deeper entries each have their own tap handlers.
        val onTap = when (level) {
            0 -> CreateCategoryUIOneItemTap(view, item)
            1 -> CreateCategoryUIOneItemTapSub(view, item)
            else -> CreateCategoryUIOneItemTapSubTwo(view, item)
        }
        // Only top-level nodes use the node-click handler; nested nodes use the sub-item click
        // handler instead.
        val onNode = if (level == 0) CreateCategoryUIOneNodeClick(view, item) else CreateCategoryUIOneItemClickSub(view, item)
        Column(modifier = Modifier.fillMaxWidth().background(background)) {
            // The indent grows by 20dp per level: 16dp at the top, 36dp for children and 56dp for
            // the level below them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onTap)
                    .padding(start = (16 + level * 20).dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = titleText.value, color = textColor, modifier = Modifier.weight(1f))
                // Only entries with children get the +/− mark, and tapping the mark runs onNode
                // instead of the row tap.
                if (item.childItems.isNotEmpty()) {
                    Text(
                        text = if (view.isExpanded(item)) "−" else "+",
                        color = textColor,
                        modifier = Modifier
                            .clickable(onClick = onNode)
                            .padding(horizontal = 8.dp),
                    )
                }
            }
            // Children are drawn inside the parent's Column within the same lazy item, so an
            // opened subtree scrolls as one row, and the depth of the recursion follows the data.
            if (view.isExpanded(item)) {
                for (child in item.childItems) {
                    Entry(child, level + 1)
                }
            }
        }
    }

    companion object {
        /**
         * Writing the state recomposes the Text that reads it.
         */
        fun setTitleText(titleText: MutableState<String>, text: String) {
            titleText.value = text
        }
    }
}
