package com.obvomex.baselibrary.model

data class AMSColorModel(
    var colorType: String? = null,
    var colors: List<AMSColorItem> = emptyList()
)
