package com.obvomex.baselibrary.bottomsheet

/** What BottomSheetCommonFragment shows and how it may be closed. */
class BottomSheetModel {
    /**
     * An empty text still creates its view, so a blank title leaves an empty row.
     */
    var dialogTitle: String = ""
    var dialogDescription: String = ""
    var positiveButtonText: String = ""
    var negativeButtonText: String = ""
    var cancellableOnTouchOutside: Boolean = true
    var showCrossButton: Boolean = true
}
