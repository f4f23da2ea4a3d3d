package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenIconData(
    var iconName: String? = null
)
