package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenHeaderIconData(
    var iconName: String? = null
)
