package com.obvomex.baselibrary.bottomsheet

/** Button clicks of BottomSheetCommonFragment; the listener closes the sheet when it needs to. */
interface BottomSheetListener {
    /**
     * The cross button dismisses the sheet without calling either method.
     */
    fun onPositive()
    fun onNegative()
}
