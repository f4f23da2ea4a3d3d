package ui

import androidx.fragment.app.FragmentActivity

/**
 * UI work on an activity, by caseId. 25: new settings were saved, so the window is redrawn with
 * them.
 */
class ActivityRunnable(private val activity: FragmentActivity, private val caseId: Int) : Runnable {
    override fun run() {
        // Any other caseId does nothing.
        if (caseId == 25) {
            activity.window.decorView.invalidate()
        }
    }
}
