/*
 * Packs three captured values and a kind into a one-argument function that serves as a result
 * callback for asynchronous work: age signal checks, language download completion, bookmark
 * removal, app update checks and splash start-up. invoke casts the input and the three fields to
 * the types its branch expects, so each kind must be built with matching values. Several branches
 * hand control to further callbacks. Kind 2 may issue a new age signals request whose results
 * arrive through other function objects, and kind 4 calls another ThreeValueDispatchFunction held
 * in extra with true. Every branch returns Unit.
 */
package callbacks

import agesignals.AgeSignalsData
import agesignals.AgeSignalsFailureListener
import agesignals.AgeSignalsFallback
import agesignals.AgeSignalsHelper
import agesignals.GateOpened
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.fenralix.android.dao.CaseDispatchFunction
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.EmptyActivity
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.model.AgeSignalsStatus
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import prefs.PreferenceUtils
import app.flow.BookmarkListFragment
import app.flow.SplashFragment
import app.flow.SplashResultHandler
import app.flow.SplashTask
import util.AppLogger

// A one-argument function whose body is chosen by kind.
public class ThreeValueDispatchFunction(
    @JvmField val label: Any?,
    @JvmField val owner: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Takes kind first and a String label, then reorders the arguments into the primary
     * constructor.
     */
    public constructor(kind: Int, label: String, owner: Any?, extra: Any?) : this(label, owner, extra, kind)

    override fun invoke(input: Any?): Any? =
        when (kind) {
            2 -> {
                val result = input as AgeSignalsAccessResult
                val status = result.ageSignalsStatus()
                val activity = label as FragmentActivity
                val callback = owner as TargetDispatchFunction
                // VERIFICATION_REQUIRED opens the gate and SHARED asks again. Null or any other
                // status saves a description and falls back.
                if (status != AgeSignalsStatus.VERIFICATION_REQUIRED) {
                    if (status != AgeSignalsStatus.SHARED) {
                        AgeSignalsHelper.saveResult(
                            activity,
                            AgeSignalsData(AgeSignalsHelper.describeStatus(result.ageSignalsStatus()))
                        )
                        callback.invoke(AgeSignalsFallback)
                    } else {
                        // Ask the age signals service again and report through the callback.
                        val request = AgeSignalsRequest.builder().build()
                        // The retry uses the AgeSignalsManager passed in extra. Success goes to a
                        // kind-4 CaseDispatchFunction wrapping the activity and callback, and
                        // failure goes to AgeSignalsFailureListener; nothing is saved in this
                        // branch.
                        val task = (extra as AgeSignalsManager).checkAgeSignals(request)
                        val onResult = CaseDispatchFunction(4, activity, callback)
                        task.addOnSuccessListener(TaskSuccessListener(onResult, 4))
                            .addOnFailureListener(AgeSignalsFailureListener(callback, 1))
                    }
                } else {
                    // The description is saved before the callback runs, so the stored result
                    // exists by the time GateOpened is handled.
                    AgeSignalsHelper.saveResult(activity, AgeSignalsData(AgeSignalsHelper.describeStatus(AgeSignalsStatus.VERIFICATION_REQUIRED)))
                    callback.invoke(GateOpened)
                }
                Unit
            }
            3 -> {
                val success = input as Boolean
                val activity = owner as EmptyActivity
                // On success, label's flag becomes true and extra's float state becomes 1.0f
                // before the screens load; on failure the main compose view shows FallbackContent
                // instead.
                if (success) {
                    (label as MutableState<Boolean>).value = true
                    (extra as MutableState<Float>).value = 1.0f
                    activity.loadScreens()
                } else {
                    activity.cvMain.setContent {
                        activity.FallbackContent()
                    }
                }
                Unit
            }
            4 -> {
                val activity = owner as EmptyActivity
                // Once the activity is cancelled the whole step is skipped, so neither the
                // language nor the preferences change.
                if (!activity.isCancelled) {
                    AMSLanguageUtils.setDownloadedLanguage(label as String)
                    (extra as ThreeValueDispatchFunction).invoke(true)
                    PreferenceUtils.saveString(activity.languageName, "languageName", activity)
                    PreferenceUtils.saveString(activity.languageTitle, "languageTitle", activity)
                    // Only the part before the first hyphen is stored under API.LANG, so "pt-BR"
                    // becomes "pt"; a code without a hyphen is stored whole.
                    PreferenceUtils.saveString(activity.languageCode.split("-")[0], API.LANG, activity)
                }
                Unit
            }
            5 -> {
                // False input leaves both the map and the stored bookmarks untouched.
                if (input as Boolean) {
                    val map = extra as HashMap<String, Any?>
                    // Removes each key listed in label from the map; keys that are absent are
                    // ignored.
                    for (key in label as ArrayList<String>) {
                        map.remove(key)
                    }
                    val fragment = owner as BookmarkListFragment
                    // Saving runs in the view lifecycle scope, so it is cancelled if the
                    // fragment's view is destroyed first.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.saveBookmarks(map)
                    }
                }
                Unit
            }
            6 -> {
                val info = input as AppUpdateInfo
                val fragment = label as SplashFragment
                // navigationDone is reset before the isAdded check, so it is cleared even when the
                // fragment is detached and nothing else happens.
                fragment.navigationDone = false
                // A detached fragment neither starts an update nor navigates.
                if (fragment.isAdded) {
                    AppLogger.log("Update " + info.updateAvailability())
                    AppLogger.log("Update code " + info.availableVersionCode())
                    val options = owner as AppUpdateOptions
                    AppLogger.log("Update Allowed " + info.isUpdateTypeAllowed(options))
                    // UPDATE_AVAILABLE is the only value that starts an update; if the update can't
                    // start, launch continues as if none existed.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(options)) {
                        AppLogger.log("Update available")
                        if (!fragment.startImmediateUpdate(extra as AppUpdateManager, info, options, false)) {
                            fragment.navigateToHome()
                        }
                    } else {
                        AppLogger.log("No Update available")
                        fragment.navigateToHome()
                    }
                }
                Unit
            }
            else -> {
                val result = input as Boolean
                (label as Ref.BooleanRef).element = true
                val handler = owner as SplashResultHandler
                if (result) {
                    // On success a kind-6 SplashTask for the fragment is queued on the main looper
                    // rather than run here, and handler.invoke(true) is called right after
                    // posting.
                    Handler(Looper.getMainLooper()).post(SplashTask(extra as SplashFragment, 6))
                    handler.invoke(true)
                } else {
                    handler.invoke(false)
                }
                Unit
            }
        }
}
