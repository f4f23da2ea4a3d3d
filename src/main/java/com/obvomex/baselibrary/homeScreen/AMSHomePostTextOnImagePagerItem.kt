/*
 * Renders one pager page by taking the post at the page index and drawing it with the
 * text-on-image layout, sized to fill the page.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.google.accompanist.pager.PagerScope

class AMSHomePostTextOnImagePagerItem(
    private val section: AMSHomeScreenSectionData,
    private val data: AMSHomeScreenPostObject,
    private val posts: List<AMSHomeScreenPostObject.AMSHomeScreenPostItemData>,
    private val value: AMSHomeScreenComposeValue,
    private val contentScale: ContentScale,
) {
    @Composable
    operator fun invoke(scope: PagerScope, index: Int) {
        // posts[index] throws for an index outside the list, so the pager's page count must not
        // exceed posts.size.
        AMSHomePostTextOnImageItem(
            section = section,
            data = data,
            item = posts[index],
            value = value,
            contentScale = contentScale,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
