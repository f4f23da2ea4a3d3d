package app.flow

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import util.AppLogger

/**
 * Result of the immediate-update screen. An accepted update restarts the app; otherwise the
 * update check runs again, which asks again when the update is forced.
 */
class UpdateResultListener(private val fragment: SplashFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Cleared for every result code, so a later update request is not blocked either way.
        fragment.updateInProgress = false
        if (result.resultCode != Activity.RESULT_OK) {
            AppLogger.log("Update flow ended with result " + result.resultCode)
            // Any code other than RESULT_OK, including a cancel, reruns the check. RESULT_OK does
            // nothing further here.
            SplashActionHandler(fragment, 2).invoke()
        }
    }
}
