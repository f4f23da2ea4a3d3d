/*
 * Renders one row of the flat list: the entry's title in bold, with every child title under it,
 * indented and always visible. Titles go through AMSLanguageUtils in the same way as in the tree
 * style. The last row asks the owning view for more entries.
 */
package com.obvomex.baselibrary.tagsCat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.utils.AMSLanguageUtils

/**
 * Row content of the style-2 list: an entry in bold with all of its children under it.
 */
internal object CreateCategoryUITwoItems {

    /**
     * Writing the state recomposes the Text that reads it.
     */
    fun setTitleText(titleText: MutableState<String>, text: String) {
        titleText.value = text
    }

    @Composable
    fun Item(view: AMSCategoryComposeView, item: AMSPageListValue, isLast: Boolean, count: Int) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The parent has 16dp of start padding and its children 32dp. Only one level of
            // children is drawn; grandchildren are not shown.
            Title(view, item, FontWeight.Bold, 16, CreateCategoryUITwoItemTap(view, item))
            for (child in item.childItems) {
                Title(view, child, FontWeight.Normal, 32, CreateCategoryUITwoNodeTap(view, child))
            }
        }
        // Keyed on count, the item total the view passes in, so a load-more runs once for each
        // list size and again if the last row comes back on screen.
        if (isLast) {
            LaunchedEffect(count) {
                CreateCategoryUITwoLoadMore(view).invoke()
            }
        }
    }

    @Composable
    private fun Title(view: AMSCategoryComposeView, item: AMSPageListValue, weight: FontWeight, start: Int, onTap: () -> Unit) {
        // Reset when the slot shows another item; a null title shows as empty.
        val titleText = remember(item) { mutableStateOf(item.itemTitle.orEmpty()) }
        LaunchedEffect(item) {
            AMSLanguageUtils.translate(view.context, item.itemTitle.orEmpty(), CreateCategoryUITwoTitleTranslation(titleText))
        }
        Text(
            text = titleText.value,
            fontWeight = weight,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onTap)
                .padding(start = start.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        )
    }
}
