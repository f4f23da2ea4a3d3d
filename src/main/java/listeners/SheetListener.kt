package listeners

import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetListener

/**
 * Button listener of a bottom sheet (case 11: the age verification sheet). Either button dismisses
 * the sheet, then runs its action.
 */
class SheetListener(
    private val positiveAction: () -> Unit,
    private val sheet: BottomSheetCommonFragment,
    private val negativeAction: () -> Unit,
    private val caseId: Int
) : BottomSheetListener {
    /**
     * Both buttons dismiss first. If the action throws, the sheet is still dismissed.
     */
    override fun onPositive() {
        sheet.dismiss()
        positiveAction.invoke()
    }

    override fun onNegative() {
        sheet.dismiss()
        negativeAction.invoke()
    }
}
