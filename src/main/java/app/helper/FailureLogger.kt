package app.helper

import com.google.android.gms.tasks.OnFailureListener
import util.AppLogger

/**
 * Failure listener that only logs (case 8: the update-info request in SplashFragment.onResume).
 */
class FailureLogger(private val caseId: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Only logs. Nothing is retried, and the caller's flow is not changed.
        AppLogger.log(e)
    }
}
