/*
 * Runs a no-argument splash action chosen by caseId, guarding each one against a detached
 * fragment. The store action tries the store app first and falls back to a web URL. The update
 * path reads cached settings and, only when a forced update is required, asks AppUpdateManager for
 * update info for an immediate update. It then leaves the next step to the success and failure
 * listeners on that task. The navigationDone and updateInProgress flags on the fragment stop a
 * second check from starting while one is under way.
 */
package app.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.fenralix.android.network.APIData
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import util.AppLogger

class SplashActionHandler(private val fragment: SplashFragment, private val caseId: Int) : Function0<Unit> {
  // 0: open the store listing, 1: close the app, else: check for a forced update
  override fun invoke(): Unit {
    when (caseId) {
      0 -> {
        // The handler can fire after the fragment detaches, and requireContext would throw at that
        // point.
        if (!fragment.isAdded) return
        val ctx = fragment.requireContext()
        val pkg = ctx.packageName
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
        // Pinning the store package makes startActivity throw ActivityNotFoundException when that
        // app is missing, which sends control to the web fallback.
        marketIntent.setPackage("com.android.vending")
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
          ctx.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
          val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
          webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          // Errors from the web fallback are swallowed so that the splash flow keeps running.
          kotlin.runCatching { ctx.startActivity(webIntent) }
        }
      }
      1 -> {
        kotlin.runCatching { fragment.requireActivity().finishAffinity() }
      }
      else -> {
        // When update checks are disabled, the forced-update setting is never read.
        if (!fragment.updateCheckEnabled) {
          fragment.navigateToHome()
          return
        } else {
          val settingsData = APIData.instance.getSettingsData(fragment.requireContext())
          // Only the exact value 1 forces an update. Null settings or any other value go straight
          // home.
          if (settingsData?.general1?.force_app_to_update_latest_version == 1) {
            if (!fragment.isAdded) return
            if (fragment.navigationDone) return
            if (fragment.updateInProgress) return
            // This is set before the asynchronous check so that a repeat call returns early. The
            // catch below resets it after a setup error.
            fragment.navigationDone = true
            try {
              val appUpdateManager = AppUpdateManagerFactory.create(fragment.requireContext())
              val options = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(true).build()
              val appUpdateInfo = appUpdateManager.appUpdateInfo
              AppLogger.log("Checking for updates")
              // The success listener receives the options and the manager through the dispatch
              // callback. Failures go to SplashUpdateFailureListener instead.
              val callback = callbacks.ThreeValueDispatchFunction(fragment, options, appUpdateManager, 6)
              appUpdateInfo.addOnSuccessListener(callbacks.TaskSuccessListener(callback, 12))
              val failureListener = SplashUpdateFailureListener(fragment)
              appUpdateInfo.addOnFailureListener(failureListener)
            } catch (e: Exception) {
              // Clearing the flag lets a later call try the check again rather than being blocked.
              fragment.navigationDone = false
              e.printStackTrace()
              if (!fragment.isAdded) return
              fragment.navigateToHome()
            }
          } else {
            fragment.navigateToHome()
            return
          }
        }
      }
    }
  }
}
