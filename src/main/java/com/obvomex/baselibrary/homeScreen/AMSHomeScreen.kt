/*
 * Draws the home sections in a LazyColumn, one item per section. A section with no layout goes to
 * AMSHomeScreenSectionItem; a section with a layout becomes a 220 dp pager over its posts. The
 * local isLoadingMore flag, together with value.isLoading, decides whether the footer item is
 * added. That flag is passed to three effects, restarted by the loading flag, by the pagination
 * revisions, and by scroll or section changes. isScrolledNearBottom is derived state, so it
 * triggers work only when the last-item test flips, not on every scroll frame.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager

/**
 * The home screen: one list item per section (carousel layouts as pagers), the load-more footer
 * while a page loads, and the next page asked for once the last item shows.
 */
@Suppress("DEPRECATION")
@OptIn(ExperimentalPagerApi::class)
@Composable
fun AMSHomeScreen(value: AMSHomeScreenComposeValue) {
    val sections = value.data?.sections.orEmpty()
    val isLoadingMore = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val isScrolledNearBottom = remember {
        derivedStateOf {
            val info = listState.layoutInfo
            // The footer counts as an item, so while it shows, "bottom" means the footer is
            // visible. With 12 items, last visible index 11 gives true. An empty list gives false.
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
    }
    // Kept across recompositions, and the same map is passed for all three web-view kinds.
    val webViews = remember { HashMap<String, WebView>() }
    LaunchedEffect(value.isLoading) { clearLoadingWhileLoading(value, isLoadingMore) }
    LaunchedEffect(value.paginationRevision, value.paginationFailedRevision) {
        clearLoadingWhenPaginated(value, isLoadingMore)
    }
    // Not keyed on the revisions: a failed page is asked for again only after a new scroll.
    LaunchedEffect(isScrolledNearBottom.value, sections, value.hasMoreApiSections, value.isFetchingHomeScreenData) {
        loadMoreOnScroll(value, sections, isScrolledNearBottom, isLoadingMore)
    }
    val screen = LocalConfiguration.current
    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
        sections.forEachIndexed { index, section ->
            val key = "${section.identifier}-$index"
            // A section with no post data gets a pager with no pages instead of failing.
            val data = section.postData ?: AMSHomeScreenPostObject()
            if (section.layout == null) {
                item(key) {
                    // The call returns an item-scope lambda, which is invoked with this scope.
                    AMSHomeScreenSectionItem(key, index, section, value, webViews, webViews, webViews, screen.screenHeightDp.dp)(this)
                }
            } else {
                item(key) {
                    // Half of topSpace, the same top gap that AMSHomeScreenSection uses.
                    Column(Modifier.padding(top = value.topSpace.dp / 2)) {
                        section.title?.let { Text(it, Modifier.padding(horizontal = value.leftSpace.dp)) }
                        HorizontalPager(count = data.posts.size, modifier = Modifier.fillMaxWidth().height(220.dp)) { page ->
                            if (section.layout == TEXT_ON_IMAGE) {
                                AMSHomePostTextOnImagePagerItem(section, data, data.posts, value, ContentScale.Crop)(this, page)
                            } else {
                                // Receives the screen width in dp as a float.
                                AMSHomePostTextOutsideImagePagerItem(section, data, data.posts, value, screen.screenWidthDp.toFloat(), 180f)(this, page)
                            }
                        }
                    }
                }
            }
        }
        // The footer stays while either the screen or a page load is busy.
        if (value.isLoading || isLoadingMore.value) {
            item("footer") { AMSHomeScreenLoadMoreFooter(value)(this) }
        }
    }
}

/**
 * Compared exactly with section.layout; any other non-null layout takes the text-outside-image
 * pager.
 */
private const val TEXT_ON_IMAGE = "text-on-image-caraousel"
