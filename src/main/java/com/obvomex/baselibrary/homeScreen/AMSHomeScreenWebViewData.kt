/*
 * Mutable settings for a home-screen web view: target URL, fixed or adaptive height, full-screen
 * and external-browser flags, and header icon styling.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

data class AMSHomeScreenWebViewData(
    var allowExternalBrowser: Boolean = false,
    var frameHeight: Int? = null,
    var adaptiveHeight: Boolean = false,
    var renderAsFullScreen: Boolean = false,
    var webUrl: String? = null,
    var kebabMenuColor: AMSColorModel? = null,
    var headerIcon: AMSHomeScreenIconData? = null,
    var headerIconImageName: String? = null
)
