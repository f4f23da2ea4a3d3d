/*
 * Holds everything needed to draw one home-screen section as a lazy list item and forwards it
 * unchanged to AMSHomeScreenSection. The three WebView maps are passed as references, so every
 * section item built from the same maps works with the same WebView instances. The section key and
 * index identify which section is drawn.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class AMSHomeScreenSectionItem(
    private val sectionKey: String,
    private val index: Int,
    private val section: AMSHomeScreenSectionData,
    private val value: AMSHomeScreenComposeValue,
    private val videoWebViews: Map<String, WebView>,
    private val codeWebViews: Map<String, WebView>,
    private val embeddedWebViews: Map<String, WebView>,
    private val viewportHeightDp: Dp,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AMSHomeScreenSection(
            sectionKey = sectionKey,
            index = index,
            section = section,
            value = value,
            videoWebViews = videoWebViews,
            codeWebViews = codeWebViews,
            embeddedWebViews = embeddedWebViews,
            viewportHeightDp = viewportHeightDp,
        )
    }
}
