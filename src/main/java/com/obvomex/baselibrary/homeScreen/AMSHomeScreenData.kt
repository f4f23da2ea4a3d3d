/*
 * Home content: its sections, drawn in list order; none by default.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenData(
    var sections: List<AMSHomeScreenSectionData> = emptyList()
)
