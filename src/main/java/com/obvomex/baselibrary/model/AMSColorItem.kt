package com.obvomex.baselibrary.model

data class AMSColorItem(
    var hexColor: String? = null,
    var opacity: Float = 1f
)
