/*
 * Draws the footer shown at the end of the home-screen list while more content loads. A flag on
 * the compose value chooses between a post-list-detail shimmer, whose image shape and ratio come
 * from the value's pagination settings, and a fixed-height box holding a centred spinner.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose

class AMSHomeScreenLoadMoreFooter(
    private val value: AMSHomeScreenComposeValue,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when {
            // The shimmer branch wins whenever the flag is set, and its height wraps the shimmer
            // content instead of using the spinner's fixed 56 dp.
            value.usePostListDetailPaginationShimmer -> {
                AMSShimmerCompose.PostListDetailShimmer(
                    imageShape = value.paginationShimmerImageShape,
                    imageRatio = value.paginationShimmerImageRatio,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                )
            }

            else -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = if (value.isDarkMode) Color.White else Color.Black,
                        strokeWidth = 3.dp,
                    )
                }
            }
        }
    }
}
