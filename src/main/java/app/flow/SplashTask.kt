package app.flow

import android.os.Handler
import android.os.Looper
import android.view.View
import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import util.AppLogger

/**
 * The splash steps posted to the main looper, chosen by caseId. Each step does nothing once the
 * fragment is detached.
 */
class SplashTask(private val fragment: SplashFragment, private val caseId: Int) : Runnable {
    override fun run() {
        // Without this check, a step posted before the fragment left would reach requireContext
        // and throw IllegalStateException.
        if (!fragment.isAdded) return
        val viewModel = fragment.viewModel
        when (caseId) {
            // 0: offline with no master token; fetch it once online, else try again in 3 s
            0 -> {
                if (AppLogger.isConnected(fragment.requireContext())) {
                    viewModel.fetchMasterToken()
                } else {
                    // Each retry posts a new task, so checks repeat every 3 s. They stop once
                    // connected, or when the fragment is detached and run returns early.
                    Handler(Looper.getMainLooper()).postDelayed(SplashTask(fragment, 0), 3000L)
                }
            }
            // 1: open the next screen
            1 -> fragment.openNextScreen()
            // 2: the settings are in place; the age check runs, then the forced-update check
            // (SplashActionHandler case 2), which leads to the next screen
            2 -> {
                // The callback is stored before the age check starts, so it is already in place
                // whenever the check falls back.
                fragment.updateCallback = UpdateCallback { SplashActionHandler(fragment, 2).invoke() }
                fragment.ageCheckPending = true
                // The pending flag is raised before this call, so a result delivered during the
                // call still finds it set.
                fragment.checkAgeSignals()
            }
            // 3: fonts are set up; the language from the settings is applied next
            3 -> fragment.handleSettingsResponse(APIData.getInstance().getSettingsData(fragment.requireContext()))
            // 4: offline with no cached settings; fetch them once online, else try again in 3 s
            4 -> {
                if (AppLogger.isConnected(fragment.requireContext())) {
                    viewModel.fetchSettings(API.amsMasterToken)
                } else {
                    // Same retry rule as case 0, for settings: every 3 s until connected or
                    // detached.
                    Handler(Looper.getMainLooper()).postDelayed(SplashTask(fragment, 4), 3000L)
                }
            }
            // 5: language in place or not needed, 6: language downloaded; the language callback
            // goes on with the start, so only the progress bar is hidden here
            else -> {
                val activity = fragment.activity
                // Only a MainActivity host has this progress bar. Any other host skips the step.
                if (activity is MainActivity) activity.progressbar.visibility = View.GONE
            }
        }
    }
}
