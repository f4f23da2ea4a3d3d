/*
 * Handles the results that drive the splash screen's startup, with one branch per caseId. These
 * cover the age-signal gate, a navigation trigger, and the master-token, init and settings network
 * responses. The network branches end by calling setMasterToken on the view model, scheduling
 * navigation, opening the next screen, or calling onInvalidToken. The settings branch replaces the
 * cached settings in shared preferences and in APIData, then starts font setup. Flags such as
 * ageCheckStarted and ageCheckPending, along with the one-shot updateCallback, are shared state
 * with the fragment.
 */
package app.flow

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.InitApiResponse
import app.fenralix.android.network.response.MasterTokenResponse
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.gson.Gson
import listeners.SheetListener
import ui.ActivityRunnable
import agesignals.AgeSignalsFallback
import agesignals.GateOpened
import agesignals.SplashGate
import util.AppLogger
import util.FontDownloader
import callbacks.FontLoadCallback
import viewmodel.BookmarkAdapter

class SplashResultHandler(private val fragment: SplashFragment, private val caseId: Int) : Function1<Any?, Unit> {
  override fun invoke(p0: Any?): Unit {
    when (caseId) {
      // 0: age signal gate result, 1: navigation trigger, 2: master token, 3: init call, else: settings call
      0 -> {
        val gate = p0 as SplashGate
        // This is reset before the isAdded check, so the started flag is cleared even if the
        // fragment has already detached.
        fragment.ageCheckStarted = false
        if (!fragment.isAdded) return
        when (gate) {
          GateOpened -> {

            // This stays true while the sheet is up, and the fallback branch sets it back to
            // false.
            fragment.ageCheckPending = true
            // The store-listing action and the exit action are both handed to the sheet's
            // listener.
            val onDeveloper = SplashActionHandler(fragment, 0)
            val onExit = SplashActionHandler(fragment, 1)
            if (!fragment.isAdded) return
            val fm = fragment.requireActivity().supportFragmentManager
            // The tag lookup stops a second sheet from being stacked when the gate result arrives
            // more than once.
            if (fm.findFragmentByTag("age_signals_verification_sheet") != null) return

            val sheet = BottomSheetCommonFragment()
            val argBundle = Bundle()
            argBundle.putString(
                "bottom_sheet",
                "custom_popup"
            )
            sheet.arguments = argBundle
            val config = BottomSheetModel()
            config.dialogTitle = fragment.getString(R.string.age_signal_title)
            config.dialogDescription = fragment.getString(R.string.age_signal_description)
            config.positiveButtonText = fragment.getString(R.string.age_signal_btn_continue)
            config.negativeButtonText = fragment.getString(R.string.age_signal_btn_logout)
            config.cancellableOnTouchOutside = false
            config.showCrossButton = false

            sheet.config = config
            sheet.listener = SheetListener(onDeveloper, sheet, onExit, 11)
            sheet.show(fm, "age_signals_verification_sheet")
          }

          AgeSignalsFallback -> {
            fragment.ageCheckPending = false
            // The callback is cleared before it runs, so it fires at most once even if the
            // fallback result arrives again.
            val cb = fragment.updateCallback
            fragment.updateCallback = null
            cb?.invoke()
          }

          else -> throw NoWhenBranchMatchedException()
        }
      }
      1 -> {
        // Only the cast is checked here, and the Boolean value itself is otherwise ignored.
        p0 as Boolean
        fragment.scheduleNavigation()
      }
      2 -> {
        val resource = p0 as Resource<*>
        // On success the token is both persisted and passed to the view model. Failure and any
        // other state open the next screen without a token.
        if (resource is Resource.Success) {
          APIData.instance.saveMasterToken(fragment.requireContext(), (resource as Resource.Success<MasterTokenResponse>).value.access_token)
          (fragment.viewModel as BookmarkAdapter).setMasterToken((resource as Resource.Success<MasterTokenResponse>).value.access_token)
        } else if (resource is Resource.Failure) {
          fragment.openNextScreen()
        } else {
          fragment.openNextScreen()
        }
      }
      3 -> {
        val resource = p0 as Resource<*>
        if (resource is Resource.Success) {
          val gson = Gson()
          // The success value is round-tripped through JSON into a fresh InitApiResponse. Any
          // parse or lookup error lands in the catch, which falls back to the built-in token.
          val dataJson = gson.toJson((resource as Resource.Success<InitApiResponse>).value)
          try {
            if (dataJson != null) {
              val initApiResponse = gson.fromJson(dataJson, InitApiResponse::class.java)
              // A missing timestamp reads as "0", and that value counts as no usable cache.
              val initTimestamp = fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("init_timestamp", "0").toString()
              val settingsData = APIData.instance.getSettingsData(fragment.requireContext())

              // If any id or timestamp is missing, the cache cannot be compared, so the handler
              // sets the built-in master token instead.
              if (initTimestamp == "0" || settingsData?._id == null || initApiResponse?._id == null || initApiResponse?.init_updated_at == null) {
                (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
              } else if (settingsData?._id == initApiResponse?._id && initTimestamp == initApiResponse?.init_updated_at) {
                // Cached settings are reused only when the settings id equals the init id and the
                // saved timestamp equals init_updated_at. For example, matching ids with a stored
                // "t1" against a new "t2" take the else branch.
                fragment.scheduleNavigation()
              } else {
                (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
              }
            } else {
              (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
            }
          } catch (e: Exception) {
            (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
          }
        } else if (resource is Resource.Failure) {
          // A failure counts as an invalid master token only with error code 419 and that exact
          // message, compared ignoring case. Every other failure falls back to API.amsMasterToken.
          if (resource.errorCode == 419 && resource.errorBody?.message.toString()
              .equals("Unauthenticated. Invalid Master token.", true)
          ) {
            (fragment.viewModel as BookmarkAdapter).onInvalidToken()
            return
          } else {
            (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
          }
        } else {
          (fragment.viewModel as BookmarkAdapter).setMasterToken(API.amsMasterToken)
        }
      }
      else -> {
        val resource = p0 as Resource<*>
        if (resource is Resource.Success) {
          // Old settings are removed from preferences and cleared in APIData before the new JSON
          // is written, so the getSettingsData call below reads the fresh values.
          fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)?.edit()?.remove("settingsData")?.apply()
          APIData.instance.setSettingsData(null)
          val dataJson = Gson().toJson((resource as Resource.Success<SettingsResponse>).value)
          // A null init_updated_at is stored as "0", which makes the next init result take the
          // setMasterToken path instead of reusing the cache.
          fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putString("settingsData", dataJson)
            .putString("init_timestamp", (resource as Resource.Success<SettingsResponse>).value.init_updated_at ?: "0").apply()
          APIData.instance.setLanguageEnabled(null)
          val settingsData = APIData.instance.getSettingsData(fragment.requireContext())
          val activity = fragment.requireActivity()
          activity.runOnUiThread(ActivityRunnable(activity, 25))
          APIData.instance.setImageResources(settingsData)
          CommonUtils.showLogs("[DynamicFontManager]⚙\uFE0F === SplashFragment - Settings loaded, initializing fonts ===")
          val fontInitHandler = Handler(Looper.getMainLooper())
          // The runnable is posted after 5000 ms, and the same handler and runnable are passed
          // into FontLoadCallback along with the settings.
          val fontInitRunnable = SplashRunnable(10, fragment, settingsData)
          fontInitHandler.postDelayed(fontInitRunnable, 5000)

          val downloader = FontDownloader.screenHelper.createFontDownloader(fragment.requireContext())
          val settingsContext = fragment.requireContext()
          val onFontDownloadComplete = FontLoadCallback(fontInitHandler, fontInitRunnable, fragment, settingsData, 2)
          AppLogger.log("[DynamicFontManager] ⚙\uFE0F === Settings Loaded - Checking for Font URLs ===")
          // Every path out of this block either passes onFontDownloadComplete to downloadFonts or
          // invokes it directly, including the error path.
          try {
            val currentSettings = APIData.instance.getSettingsData(settingsContext)


            // The !! operators depend on these null checks, and each one re-reads appearance and
            // base_style from the same settings object.
            if (currentSettings?.appearance != null && currentSettings?.appearance!!.base_style != null) {
              val headingUrl = currentSettings?.appearance!!.base_style!!.theme_heading_font_url
              val paragraphUrl = currentSettings?.appearance!!.base_style!!.theme_paragraph_font_url
              AppLogger.log("[DynamicFontManager] \uD83D\uDD0D Font URLs from settings:")
              AppLogger.log("[DynamicFontManager]    Heading: " + (headingUrl?:"null"))
              AppLogger.log("[DynamicFontManager]    Paragraph: " + (paragraphUrl?:"null"))

              // A download starts if either URL is non-empty. For example, a null heading with a
              // set paragraph URL still downloads, while two null URLs invoke the callback
              // directly.
              if ((headingUrl != null && headingUrl.length != 0) || (paragraphUrl != null && paragraphUrl.length != 0)) {
                AppLogger.log("[DynamicFontManager] ✅ Font URLs found - setting URLs for download")
                downloader.downloadFonts(headingUrl, paragraphUrl, onFontDownloadComplete)
              } else {
                AppLogger.log("[DynamicFontManager] ℹ️ No font URLs found in settings")
                onFontDownloadComplete.invoke()
              }
            } else {
              AppLogger.log("[DynamicFontManager] ⚠\uFE0F No base_style found in settings")
              onFontDownloadComplete.invoke()
            }
          } catch (e: Exception) {
            AppLogger.log("[DynamicFontManager] ❌ Error initializing fonts from settings: " + e.message)
            onFontDownloadComplete.invoke()
          }
        } else if (resource is Resource.Failure) {
          if (resource.errorCode == 419 && resource.errorBody?.message.toString()
              .equals("Unauthenticated. Invalid Master token.", true)
          ) {
            (fragment.viewModel as BookmarkAdapter).onInvalidToken()
            return
          } else {
            // After a non-token failure the cached settings decide the route. A stored settings
            // string other than the default "0" lets navigation proceed on the cache, and
            // otherwise the next screen opens.
            if (!fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("settingsData", "0").toString().equals("0")) {
              if (fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("settingsData", "0").toString().length > 0) {
                fragment.scheduleNavigation()
              } else {
                fragment.openNextScreen()
              }
            } else {
              fragment.openNextScreen()
            }
          }
        } else {
          fragment.openNextScreen()
        }
      }
    }
  }
}
