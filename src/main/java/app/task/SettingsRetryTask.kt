package app.task

import app.flow.SplashFragment
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import util.AppLogger
import util.FontDownloader

/**
 * Applies one settings target on the UI thread (case 1: a theme font file from the download), then
 * goes on with the next target, or finishes the splash after the last.
 */
class SettingsRetryTask(
    private val fragment: SplashFragment,
    private val targets: ArrayList<String>,
    private val index: Int,
    private val settings: SettingsResponse?,
    private val caseId: Int
) : Runnable {
    override fun run() {
        // index must lie within targets. An index out of range throws before anything is logged or
        // applied.
        val target = targets[index]
        // Only the log line needs a context. A detached fragment skips it, but the chain below
        // still goes on.
        if (fragment.isAdded) {
            val file = FontDownloader.fontFile(fragment.requireContext(), target)
            AppLogger.log("[DynamicFontManager] $target " + if (file.exists()) "ready: " + file.path else "not downloaded")
        }
        // For example, with two targets, index 0 applies target 1 next and index 1 finishes the
        // splash.
        if (index == targets.size - 1) {
            fragment.finishSplash()
        } else {
            fragment.applySettingsFrom(index + 1, targets, settings)
        }
    }
}
