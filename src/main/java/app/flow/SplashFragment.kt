/*
 * Runs the splash screen: once its view exists, it picks up stored credentials, starts a session
 * and syncs locally queued bookmarks. Starting a session reads the master token, subscribes to a
 * push topic and loads settings from cache or network. Its results arrive through three LiveData
 * observers. In demo builds, missing admin token or client credentials send the user to
 * AuthActivity instead. onResume may start a one-time age-signal check and queries Play for an app
 * update, with updateInProgress guarding the update flow. Navigation and retries are not run
 * inline but posted to the main looper as SplashTask or SplashResultHandler instances with numeric
 * selectors.
 */
package app.flow

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import agesignals.AgeSignalsHelper
import app.fenralix.android.MainActivity
import app.fenralix.android.MainApplication
import app.fenralix.android.databinding.FragmentSplashBinding
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import app.fenralix.android.ui.activities.AuthActivity
import app.fenralix.android.dao.CaseDispatchFunction
import app.helper.FailureLogger
import app.helper.ScreenHelper
import prefs.PreferenceUtils
import app.repository.PostsRepository
import app.task.SettingsRetryTask
import util.AppLogger
import util.LayoutState
import viewmodel.BookmarkAdapter
import base.BaseFragment
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class SplashFragment : BaseFragment<BookmarkAdapter, FragmentSplashBinding, PostsRepository>() {

    var updateCallback: UpdateCallback? = null
    val helper = ScreenHelper()
    var navigationDone = false
    /**
     * Set while an immediate update flow is being launched. startImmediateUpdate refuses a second
     * launch unless forced, and clears the flag when the launch fails or throws.
     */
    var updateInProgress = false
    /**
     * False on APPETIZE_BUILD builds, which makes onResume skip the Play update query entirely.
     */
    val updateCheckEnabled = !API.APPETIZE_BUILD
    /**
     * Registered in a property initializer because registerForActivityResult has to be called
     * during fragment initialization, before the fragment is created, not later from a callback.
     */
    val updateLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        UpdateResultListener(this)
    )

    // ageCheckPending lets onResume start the age check, ageCheckStarted keeps it to a single run
    var ageCheckPending = false
    var ageCheckStarted = false

    /**
     * ageCheckStarted is set before the helper call, so a second onResume cannot start a parallel
     * check while the first result is still pending. ageCheckPending is not cleared here, so the
     * started flag is what keeps the check to one run.
     */
    fun checkAgeSignals() {
        if (!isAdded || activity == null) return
        if (ageCheckStarted) return
        ageCheckStarted = true
        AgeSignalsHelper.checkAgeSignals(requireActivity(), SplashResultHandler(this, 0))
    }

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java
    /**
     * Builds the repository from an API client plus the database and network manager supplied by
     * BaseFragment.
     */
    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSplashBinding =
        FragmentSplashBinding.inflate(inflater, container, false)

    /**
     * Only logs the screen and the current environment; the real startup work happens in
     * onViewCreated.
     */
    override fun initViews() {
        AppLogger.log("Inside Splash Fragment")
        AppLogger.logEnvironment(API.AMS_ENVIRONMENT)
    }

    /**
     * Runs on every resume, so the update query repeats each time the user returns. A new
     * AppUpdateManager is created per query and handed to CaseDispatchFunction with the info
     * result. Failures are only logged, and exceptions from creation are caught so resume never
     * crashes.
     */
    override fun onResume() {
        super.onResume()
        // skip the age check while the verification sheet is already showing
        if (ageCheckPending && (!isAdded || requireActivity().supportFragmentManager.findFragmentByTag("age_signals_verification_sheet") == null)) {
            checkAgeSignals()
        }
        if (updateCheckEnabled) {
            try {
                val manager = AppUpdateManagerFactory.create(requireContext())
                manager.appUpdateInfo
                    .addOnSuccessListener(callbacks.TaskSuccessListener(CaseDispatchFunction(7, this, manager), 12))
                    .addOnFailureListener(FailureLogger(8))
            } catch (e: Exception) {
                AppLogger.log(e)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cId = PreferenceUtils.getValue("client_id", requireContext())
        val cSecret = PreferenceUtils.getValue("client_secret", requireContext())
        var fromSkip = false
        // fromSkip is true only when the FromSkip argument exists and is true. It lets a demo user
        // without an admin token continue to the credential check.
        if (arguments != null && arguments!!.containsKey("FromSkip")) fromSkip = arguments!!.getBoolean("FromSkip")

        //if app demo
        if (API.IS_DEMO) {
            val application = requireActivity().application as MainApplication
            val adminToken = application.preferences.getString("admin_token", "") ?: ""
            API.AMSAdminToken = adminToken
            if (API.AMSAdminToken.isEmpty() && !fromSkip) {
                startActivity(Intent(requireContext(), AuthActivity::class.java))
                requireActivity().finish()
            } else {
                // "0" is treated like an empty value, so a client id of "0" counts as missing and
                // also leads to AuthActivity.
                if (cId.isEmpty() || cId == "0" || cSecret.isEmpty() || cSecret == "0") {
                    startActivity(Intent(requireContext(), AuthActivity::class.java))
                    requireActivity().finish()
                } else {
                    API.AMS_CLIENT_ID = cId
                    API.AMS_CLIENT_SECRET = cSecret
                    initSession()
                }
            }
        } else {
            //live ams app
            initSession()
        }

        //if user is logged in, sync bookmarks
        if (CommonUtils.checkForInternet(requireContext())) {
            // This sync runs independently of the session branch above, even after AuthActivity
            // was started and finish() requested. The auth token joins token_type and access_token
            // with a space, e.g. "Bearer abc123".
            if (PreferenceUtils.isLoggedIn(requireContext())) {
                //get login data
                val loginData = APIData.getInstance().getLoginData(requireContext())
                //set auth token to view model
                viewModel.authToken = "${loginData?.token_type} ${loginData?.access_token}"

                val addList = ArrayList<String>()
                val removeList = ArrayList<String>()

                //get local bookmarks
                val bookmarkList = APIData.getInstance().getBookmarkList(requireContext())
                // One copy of the full local bookmark map is shared by both handlers, while each
                // handler gets only its own id list.
                val pendingMap = HashMap<String, Any>(bookmarkList)
                if (bookmarkList.isNotEmpty()) {
                    //create payload
                    for (item in bookmarkList) {
                        val postId = item.key
                        val status = item.value

                        // A true status queues an add and false queues a removal. For example,
                        // {"12": true, "15": false} yields addList ["12"] and removeList ["15"].
                        if (status) {
                            addList.add(postId)
                        } else {
                            removeList.add(postId)
                        }
                    }

                    // Each request is sent only when its list is non-empty, so one pass can issue
                    // zero, one or two calls. When both are sent, they are independent of each
                    // other.
                    if (addList.isNotEmpty()) {
                        val payload = HashMap<String, Any>()
                        payload["post_ids"] = addList as ArrayList<String>
                        viewModel.addBookmarks(
                            viewModel.authToken, API.amsMasterToken, payload,
                            BookmarkRemovalHandler(addList, pendingMap, this, 0)
                        )
                    }

                    if (removeList.isNotEmpty()) {
                        val payload = HashMap<String, Any>()
                        payload["post_ids"] = removeList as ArrayList<String>
                        viewModel.removeBookmarks(
                            viewModel.authToken, API.amsMasterToken, payload,
                            BookmarkRemovalHandler(removeList, pendingMap, this, 1)
                        )
                    }
                }
            }
        }
    }

    /**
     * Expects requireActivity() and the view lifecycle to be available, since it reads preferences
     * and registers observers on viewLifecycleOwner.
     */
    fun initSession() {
        val masterToken = APIData.getInstance().getMasterToken(requireContext())
        if (API.isPushNotificationEnable == 1) {
            try {
                // The topic is the package name plus "-android", e.g. "com.example.app-android".
                val topic = requireActivity().applicationContext.packageName + "-android"
                Firebase.messaging.subscribeToTopic(topic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        API.amsMasterToken = masterToken
        APIData.getInstance().setSettingsData(null)

        // With no usable master token, it is fetched when online. Offline, SplashTask selector 0
        // is posted after 3000 ms.
        if (masterToken.isEmpty() || masterToken == "0") {
            if (AppLogger.isConnected(requireContext())) {
                viewModel.fetchMasterToken()
            } else {
                Handler(Looper.getMainLooper()).postDelayed(SplashTask(this, 0), 3000L)
            }
        } else {
            // A cached settings string that is neither "0" nor empty is used right away for image
            // resources. It is then refreshed online, or navigation is scheduled when offline.
            if (PreferenceUtils.getValue("settingsData", requireContext()) != "0" &&
                PreferenceUtils.getValue("settingsData", requireContext()).isNotEmpty()
            ) {
                //use cached settings
                APIData.getInstance().setImageResources(APIData.getInstance().getSettingsData(requireContext()))
                if (CommonUtils.checkForInternet(requireContext())) {
                    viewModel.refreshSettings(masterToken)
                } else {
                    scheduleNavigation()
                }
            } else {
                // Without cached settings, they are fetched when connected; otherwise SplashTask
                // selector 4 is posted after 3000 ms.
                if (AppLogger.isConnected(requireContext())) {
                    viewModel.fetchSettings(masterToken)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed(SplashTask(this, 4), 3000L)
                }
            }
        }

        // The observers are attached in the same main-thread call that starts the requests.
        // Because LiveData hands its latest value to a newly active observer, a response that is
        // already set is still delivered.
        viewModel.settingsResponse.observe(viewLifecycleOwner, SplashResultHandler(this, 4))
        viewModel.refreshResponse.observe(viewLifecycleOwner, SplashResultHandler(this, 3))
        viewModel.masterTokenResponse.observe(viewLifecycleOwner, SplashResultHandler(this, 2))
    }

    /**
     * Passes FROM_SPLASH=true to SplashNavFragment. The fragment is added only while this one is
     * attached and the activity has not saved its state.
     */
    fun openNextScreen() {
        val fragment: Fragment = SplashNavFragment()
        val bundle = Bundle()
        bundle.putBoolean(API.FROM_SPLASH, true)
        fragment.arguments = bundle
        if (isAdded && !requireActivity().supportFragmentManager.isStateSaved) addFragment(fragment)
    }

    /**
     * Falls back to the stored default language when sLang is empty or "0", e.g. "" becomes the
     * stored "fr". The locale is applied only when auto-translate or language selection is enabled
     * in settings. Online, languageCallback gets true once AMSLanguageUtils reports the language
     * downloaded; offline it gets false right away.
     */
    fun applyLanguage(sLang: String, languageCallback: SplashResultHandler) {
        var isDownloadStart = false
        var selectedLang = sLang
        val defLang = PreferenceUtils.getValue(API.DEFAULT_LANG, requireContext())
        if (selectedLang.isEmpty() || selectedLang == "0") selectedLang = defLang

        val settingsResponse = APIData.getInstance().getSettingsData(requireContext())

        if (selectedLang.isNotEmpty() && selectedLang != "0" &&
            (settingsResponse?.general1?.enable_auto_translate == 1 || settingsResponse != null && settingsResponse.general1?.enable_language_selection == 1)) {
            if (AppLogger.isConnected(requireContext())) {
                if (!isDownloadStart && isAdded) {
                    AMSLanguageUtils.isLanguageAlreadyDownloaded(selectedLang) {
                        isDownloadStart = true
                        languageCallback.invoke(true)
                    }
                } else {
                    languageCallback.invoke(true)
                }
            } else {
                languageCallback.invoke(false)
            }

            // Locale and layout direction are applied regardless of the download result.
            // setLayoutDirection derives the direction from the locale, e.g. "ar" gives RTL and
            // "en" gives LTR.
            val myLocale = Locale(selectedLang)
            val res = resources
            val dm = res.displayMetrics
            Locale.setDefault(myLocale)
            val conf = res.configuration
            conf.setLayoutDirection(myLocale)

            res.updateConfiguration(conf, dm)

            // For RTL, the window decor view is flipped when attached. The shared flags in
            // LayoutState and AMSColorUtils are updated either way so other screens can read them.
            if (conf.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                if (isAdded && activity != null) {
                    val decorView = requireActivity().window.decorView
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                }

                LayoutState.isRtl = true
                AMSColorUtils.setRTL(true)
            } else {
                LayoutState.isRtl = false
                AMSColorUtils.setRTL(false)
            }
        } else {
            //hide progress bar
            if (activity != null) {
                // In this branch isDownloadStart becomes true only when the host is MainActivity,
                // which later causes SplashTask selector 5 to be posted.
                if (isAdded && activity is MainActivity) {
                    isDownloadStart = true
                    val mainActivity = activity as MainActivity
                    mainActivity.progressbar.visibility = View.GONE
                }
            }
            languageCallback.invoke(false)
        }

        if (isDownloadStart) {
            Handler(Looper.getMainLooper()).post(SplashTask(this, 5))
        }
    }

    /**
     * Returns true only when the update flow actually started. With force false, a repeated call
     * while a flow is running returns true without relaunching, and a detached fragment returns
     * the current flag. The flag is raised before the launch so re-entrant calls see it.
     */
    fun startImmediateUpdate(
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
        updateOptions: AppUpdateOptions,
        force: Boolean
    ): Boolean {
        if (!isAdded || (updateInProgress && !force)) return updateInProgress
        return try {
            updateInProgress = true
            val started = appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateLauncher, updateOptions)
            if (!started) {
                updateInProgress = false
                AppLogger.log("Unable to start immediate update flow")
            }
            started
        } catch (e: Exception) {
            updateInProgress = false
            AppLogger.log(e)
            false
        }
    }

    /**
     * Only acts on language when general1.default_language is present and language_support_feature
     * has status 1. The code before the region separator is used, e.g. "pt_BR" becomes "pt". Every
     * other path, including an exception, schedules navigation, so the splash always moves on or
     * hands control to applyLanguage.
     */
    fun handleSettingsResponse(settingsResponse: SettingsResponse?) {
        try {
            if (settingsResponse?.general1 != null && settingsResponse.general1!!.default_language != null) {
                val subFeature =
                    settingsResponse.billing?.subscription_add_ons?.language_support_feature
                if (subFeature != null && subFeature.status == 1) {
                    val defaultLang =
                        settingsResponse.general1!!.default_language!!.split("_")[0]

                    val storedDefaultLang = PreferenceUtils.getValue(API.DEFAULT_LANG, requireContext())

                    // The stored default is replaced when it is "0" or differs from the server
                    // value. The name is cleared with it, and the source language falls back to
                    // "en" when the parsed code is empty.
                    if (storedDefaultLang == "0" || defaultLang != storedDefaultLang) {
                        AppLogger.log("Default Language set -- $defaultLang")
                        PreferenceUtils.removeValue(API.DEFAULT_LANG, requireContext())
                        PreferenceUtils.removeValue("defLanguageName", requireContext())

                        //set new default language
                        PreferenceUtils.saveValue(defaultLang, API.DEFAULT_LANG, requireContext())
                        if (defaultLang.isNotEmpty()) {
                            AMSLanguageUtils.setSourceLanguage(defaultLang)
                        } else {
                            AMSLanguageUtils.setSourceLanguage(languageCode = "en")
                        }

                        val defaultLangName = saveDefaultLanguage()
                        if (defaultLangName.isNotEmpty()) {
                            PreferenceUtils.saveValue(
                                defaultLangName,
                                "defLanguageName",
                                requireContext()
                            )
                        }
                    }

                    APIData.getInstance().isLanguageEnabled(requireContext())
                    val selectedLang = PreferenceUtils.getValue(API.LANG, requireContext())

                    //check if language set or not
                    if (selectedLang.isNotEmpty() and (selectedLang != "0")) {
                        AppLogger.log("Language set")
                        scheduleNavigation()
                    } else {
                        applyLanguage(defaultLang, SplashResultHandler(this, 1))
                    }
                } else {
                    scheduleNavigation()
                }
            } else {
                scheduleNavigation()
            }
        } catch (e: Exception) {
            scheduleNavigation()
            e.printStackTrace()
        }
    }

    /**
     * Walks targets by index. While detached it skips ahead recursively until the last index and
     * then calls finishSplash; e.g. three targets detached at index 0 recurse to 1 and 2, then
     * finish. When attached, the current index is handed to SettingsRetryTask on the UI thread.
     */
    fun applySettingsFrom(index: Int, targets: ArrayList<String>, settingsResponse: SettingsResponse?) {
        if (!isAdded || isDetached) {
            if (index == targets.size - 1) {
                finishSplash()
            } else {
                applySettingsFrom(index + 1, targets, settingsResponse)
            }
            return
        }
        requireActivity().runOnUiThread(
            SettingsRetryTask(this, targets, index, settingsResponse, 1)
        )
    }

    /**
     * Returns silently when detached, so no SplashTask selector 3 is queued for a fragment without
     * an activity.
     */
    fun finishSplash() {
        if (!isAdded || activity == null) return
        Handler(Looper.getMainLooper()).post(SplashTask(this, 3))
    }

    /**
     * Posting instead of running directly lets the current main-thread message finish first.
     */
    fun navigateToHome() {
        Handler(Looper.getMainLooper()).post(SplashTask(this, 1))
    }

    /**
     * All settings paths end here or in applyLanguage. The post defers SplashTask selector 2 until
     * the current callback returns.
     */
    fun scheduleNavigation() {
        Handler(Looper.getMainLooper()).post(SplashTask(this, 2))
    }

}
