package com.obvomex.baselibrary.homeScreen

/**
 * One home screen section; identifier and position tell the listener which API call a
 * load-more continues. layout names a carousel kind, or null for a list.
 */
data class AMSHomeScreenSectionData(
    var identifier: String? = null,
    var position: Int? = null,
    var title: String? = null,
    var postData: AMSHomeScreenPostObject? = null,
    var webViewData: AMSHomeScreenWebViewData? = null,
    var layout: String? = null
)
