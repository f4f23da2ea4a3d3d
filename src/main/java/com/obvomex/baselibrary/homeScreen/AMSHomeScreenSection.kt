/*
 * Compose pieces for the home sections. A section is a padded column: a bold title, one
 * AMSHomePostItem per post with no preview box, then an optional web view. Title colours follow
 * dark mode through textColor, except on image items, where the text is always white. The small
 * helpers read and write the Compose state objects, so code outside composition can use the
 * load-more and scroll flags. loadMoreItemId returns the last post's id, which is null when there
 * are no posts.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Light grey fill for the preview box in AMSHomePostItem.
 */
private val previewColor = Color(0xFFE0E0E0)

/**
 * White in dark mode, black otherwise.
 */
private fun textColor(value: AMSHomeScreenComposeValue): Color =
    if (value.isDarkMode) Color.White else Color.Black

/**
 * A section: its title, then one row per post.
 */
@Composable
fun AMSHomeScreenSection(
    sectionKey: String,
    index: Int,
    section: AMSHomeScreenSectionData,
    value: AMSHomeScreenComposeValue,
    videoWebViews: Map<String, WebView>,
    codeWebViews: Map<String, WebView>,
    embeddedWebViews: Map<String, WebView>,
    viewportHeightDp: Dp,
) {
    // Left and right space become side padding, and half of topSpace goes above the section.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = value.leftSpace.dp, end = value.rightSpace.dp, top = value.topSpace.dp / 2),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        section.title?.let {
            Text(text = it, color = textColor(value), fontWeight = FontWeight.Bold)
        }
        // Passes a preview height of 0, so section posts are drawn as titles only.
        section.postData?.let { data ->
            for (item in data.posts) {
                AMSHomePostItem(
                    section = section,
                    data = data,
                    item = item,
                    value = value,
                    modifier = Modifier.fillMaxWidth(),
                    layoutKey = sectionKey,
                    fillRemainingHeight = false,
                    availableWidthWhenUnbounded = 0f,
                    requiredPreviewHeight = 0f,
                )
            }
        }
        // Drawn after the posts, at the given viewport height.
        section.webViewData?.let { AMSHomeScreenWebView(it, viewportHeightDp) }
    }
}

/**
 * A post title over its image area.
 */
@Composable
fun AMSHomePostTextOnImageItem(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    item: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
    contentScale: ContentScale,
    modifier: Modifier,
) {
    // A dark grey box with the title at its bottom-left corner.
    Box(modifier = modifier.background(Color.DarkGray), contentAlignment = Alignment.BottomStart) {
        // Always white, whatever the dark mode setting, so it stays readable on the grey box.
        Text(text = item.title.orEmpty(), color = Color.White, modifier = Modifier.padding(12.dp))
    }
}

/**
 * A post title under its image area; the image area is drawn only when a preview height is given.
 */
@Composable
fun AMSHomePostItem(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    item: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
    layoutKey: String,
    fillRemainingHeight: Boolean,
    availableWidthWhenUnbounded: Float,
    requiredPreviewHeight: Float,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The box is drawn only for a positive height; 180f gives a full-width 180 dp box.
        if (requiredPreviewHeight > 0f) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(requiredPreviewHeight.dp)
                    .background(previewColor)
            )
        }
        // A null title shows as empty text.
        Text(text = item.title.orEmpty(), color = textColor(value))
    }
}

/**
 * Writing the state makes composables that read it recompose.
 */
fun setIsLoadingMore(isLoadingMore: MutableState<Boolean>, loading: Boolean) {
    isLoadingMore.value = loading
}

/**
 * Reads the current load-more flag.
 */
fun getIsLoadingMore(isLoadingMore: MutableState<Boolean>): Boolean = isLoadingMore.value

/**
 * Reads the current near-bottom result.
 */
fun readScrolledNearBottom(isScrolledNearBottom: State<Boolean>): Boolean = isScrolledNearBottom.value

// The next page starts after the section's last post.
fun loadMoreItemId(section: AMSHomeScreenSectionData): String? =
    section.postData?.posts?.lastOrNull()?.id
