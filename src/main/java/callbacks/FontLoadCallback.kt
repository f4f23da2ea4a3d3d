package callbacks

import android.os.Handler
import app.flow.SplashFragment
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import app.flow.SplashRunnable

/**
 * Font download finished (case 2): the delayed font-init runnable is cancelled and run at once.
 */
class FontLoadCallback(
    private val handler: Handler,
    private val fontInitRunnable: SplashRunnable,
    private val fragment: SplashFragment,
    private val settings: SettingsResponse?,
    private val caseId: Int
) : () -> Unit {
    override fun invoke() {
        // The pending delayed post is removed first, so it does not fire again later. The
        // runnable's own done flag also stops a second run.
        handler.removeCallbacks(fontInitRunnable)
        fontInitRunnable.run()
    }
}
