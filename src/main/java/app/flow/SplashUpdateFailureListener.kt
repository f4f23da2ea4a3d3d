package app.flow

import com.google.android.gms.tasks.OnFailureListener
import util.AppLogger

/**
 * The forced-update check could not ask Play for update info: the start goes on without an update.
 */
class SplashUpdateFailureListener(private val fragment: SplashFragment) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AppLogger.log(e)
        // Cleared before the isAdded check, so it is reset even when this listener returns without
        // navigating.
        fragment.navigationDone = false
        if (!fragment.isAdded) return
        fragment.navigateToHome()
    }
}
