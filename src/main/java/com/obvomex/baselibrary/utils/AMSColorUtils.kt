/*
 * Holds one global RTL flag that any code can read but only setRTL can change.
 */
package com.obvomex.baselibrary.utils

object AMSColorUtils {
    var isRTL: Boolean = false
        private set

    fun setRTL(rtl: Boolean) {
        isRTL = rtl
    }
}
