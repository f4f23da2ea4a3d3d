/*
 * Renders one page of the text-outside-image carousel by taking the post at the page index and
 * drawing it with the shared post item layout, filling the page.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.PagerScope

class AMSHomePostTextOutsideImagePagerItem(
    private val section: AMSHomeScreenSectionData,
    private val data: AMSHomeScreenPostObject,
    private val posts: List<AMSHomeScreenPostObject.AMSHomeScreenPostItemData>,
    private val value: AMSHomeScreenComposeValue,
    private val itemWidth: Float,
    private val imageHeight: Float,
) {
    @Composable
    operator fun invoke(scope: PagerScope, index: Int) {
        // itemWidth is passed as the width to use under unbounded constraints and imageHeight as
        // the required preview height, while fillRemainingHeight is false, so the item does not
        // grow to take leftover page height.
        AMSHomePostItem(
            section = section,
            data = data,
            item = posts[index],
            value = value,
            modifier = Modifier.fillMaxSize(),
            layoutKey = "text-outside-image-caraousel",
            fillRemainingHeight = false,
            availableWidthWhenUnbounded = itemWidth,
            requiredPreviewHeight = imageHeight,
        )
    }
}
