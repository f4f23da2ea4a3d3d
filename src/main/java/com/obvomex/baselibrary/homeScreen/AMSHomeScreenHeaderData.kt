package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenHeaderData(
    var title: String? = null
)
