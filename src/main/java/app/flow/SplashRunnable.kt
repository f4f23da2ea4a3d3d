package app.flow

import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import util.FontDownloader

/**
 * Splash runnables chosen by caseId. 7 delivers an age-gate result to its handler; 10 goes on after
 * the font download, and runs only once although it is both posted with a delay and handed to the
 * download callback.
 */
class SplashRunnable(private val caseId: Int, private val first: Any?, private val second: Any?) : Runnable {

    /**
     * Set by the first case 10 run. Later runs of this same instance return at once.
     */
    private var done = false

    override fun run() {
        when (caseId) {
            // second is passed to the handler as it is, with no cast.
            7 -> (first as SplashResultHandler).invoke(second)
            10 -> {
                // Whichever of the delayed post and the download callback arrives second stops
                // here.
                if (done) return
                done = true
                (first as SplashFragment).applySettingsFrom(0, arrayListOf(FontDownloader.HEADING_FONT, FontDownloader.PARAGRAPH_FONT), second as SettingsResponse?)
            }
        }
    }
}
