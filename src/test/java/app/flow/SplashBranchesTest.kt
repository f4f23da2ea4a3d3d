/*
 * Covers the branches of the splash start against a StubApiServer. These are cached versus
 * reloaded settings, waiting offline, a revoked master token, the demo build's stored credentials,
 * font downloads, default language with RTL, the age-signals sheet, and forced update with push
 * topics. Stored preferences carry over between starts within a test, and each test builds its
 * next branch on them. Statics that a test changes are reset in tearDown.
 */
package app.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import callbacks.TargetDispatchFunction
import callbacks.ThreeValueDispatchFunction
import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.ui.activities.AuthActivity
import app.fenralix.android.ui.activities.HomeActivity
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import callbacks.TaskSuccessListener
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import prefs.PreferenceUtils
import stubs.StubApiServer
import util.FontDownloader
import util.LayoutState
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SplashBranchesTest {
    private val server = StubApiServer(mapOf("client-1" to "secret-1"), """{"_id":"s1"}""")
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val home = HomeActivity::class.java.name
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "client-1"
        API.AMS_CLIENT_SECRET = "secret-1"
    }

    @After
    fun tearDown() {
        server.stop()
        API.IS_DEMO = false
        API.isPushNotificationEnable = 0
        Locale.setDefault(locale)
        LayoutState.isRtl = false
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Throws if the started intent names no component.
     */
    private fun next(activity: MainActivity) = waitFor { shadowOf(activity).nextStartedActivity }.component!!.className
    private fun pref(key: String) = PreferenceUtils.getValue(key, context)
    /**
     * Advances the main looper's clock, so delayed tasks run without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun online(on: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // With no transport added, the active network has empty capabilities; the tests use this
        // as the offline state.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun cachedSettingsStayWhileInitIsUnchangedAndReloadWhenChanged() {
        assertEquals(home, next(start()))
        server.requests.clear()
        assertEquals(home, next(start()))
        // Requests were cleared before this start, so this shows it made only the init call and
        // reused the cached settings.
        assertEquals(listOf("GET /api/init"), server.requests.toList())
        server.updateSettings("""{"general1":{"default_language":"fr"}}""")
        server.requests.clear()
        assertEquals(home, next(start()))
        // A changed settings body is expected to be noticed through init and then fetched again.
        assertEquals(listOf("GET /api/init", "GET /api/settings"), server.requests.toList())
        assertEquals("fr", APIData.instance.getSettingsData(context)?.general1?.default_language)
    }

    @Test
    fun offlineStartRetriesUntilOnlineThenGoesOnWithCachedSettings() {
        fun offlineThenOnline(expected: List<String>) {
            server.requests.clear()
            online(false)
            val activity = start()
            // 7 s of looper time with no request shows that the start keeps waiting instead of
            // calling the server.
            idle(7000)
            assertTrue(server.requests.isEmpty())
            online(true)
            assertEquals(home, next(activity))
            assertEquals(expected, server.requests.toList())
        }
        // The first round has neither a token nor settings, so both are fetched once the network
        // is back.
        offlineThenOnline(listOf("POST /api/master-token", "GET /api/settings"))
        PreferenceUtils.removeValue("settingsData", context)
        // The token from the first round is kept, so only the settings are fetched.
        offlineThenOnline(listOf("GET /api/settings"))
        server.requests.clear()
        online(false)
        // With a token and settings cached, an offline start reaches home without any request, not
        // even init.
        assertEquals(home, next(start()))
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun invalidMasterTokenIsDroppedAndFetchedAgain() {
        assertEquals(home, next(start()))
        val token = pref("master_token")
        server.revokeMasterTokens()
        server.requests.clear()
        assertEquals(home, next(start()))
        // Init is refused with the revoked token, so the token is dropped, a new one is fetched,
        // and the settings are loaded.
        assertEquals(listOf("GET /api/init", "POST /api/master-token", "GET /api/settings"), server.requests.toList())
        server.revokeMasterTokens()
        server.requests.clear()
        PreferenceUtils.removeValue("settingsData", context)
        assertEquals(home, next(start()))
        // Without cached settings, the first request is for settings; its refusal triggers the
        // same token renewal.
        assertEquals(listOf("GET /api/settings", "POST /api/master-token", "GET /api/settings"), server.requests.toList())
        assertNotEquals(token, pref("master_token"))
    }

    @Test
    fun demoBuildNeedsAdminTokenAndStoredClient() {
        API.IS_DEMO = true
        val noAdmin = start()
        assertEquals(AuthActivity::class.java.name, next(noAdmin))
        // Without an admin token, the demo build goes to AuthActivity and finishes the splash.
        assertTrue(noAdmin.isFinishing)
        PreferenceUtils.saveValue("admin-1", "admin_token", context)
        val noClient = start()
        assertEquals(AuthActivity::class.java.name, next(noClient))
        assertTrue(noClient.isFinishing)
        // The stored client must also be known to the server for its master-token request to
        // succeed.
        server.addClient("demo-id", "demo-secret")
        PreferenceUtils.saveValue("demo-id", "client_id", context)
        PreferenceUtils.saveValue("demo-secret", "client_secret", context)
        assertEquals(home, next(start()))
        // The stored client replaces the one set in setUp.
        assertEquals("demo-id", API.AMS_CLIENT_ID)
        assertTrue(pref("master_token").isNotEmpty())
    }

    @Test
    fun fontsAreDownloadedAndTheStartGoesOnOnce() {
        val font = "font bytes".toByteArray()
        server.addFile("/fonts/Heading.ttf", font)
        val url = server.baseUrl + "fonts/"
        // The paragraph font URL points to a file the server does not have.
        server.updateSettings("""{"appearance":{"base_style":{"theme_heading_font_url":"${url}Heading.ttf","theme_paragraph_font_url":"${url}Missing.ttf"}}}""")
        val activity = start()
        assertEquals(home, next(activity))
        assertArrayEquals(font, FontDownloader.fontFile(context, FontDownloader.HEADING_FONT).readBytes())
        // A failed download leaves no file behind.
        assertFalse(FontDownloader.fontFile(context, FontDownloader.PARAGRAPH_FONT).exists())
        idle(6000)
        // No second start after 6 s shows that the start continues only once after the font
        // downloads end.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun defaultLanguageIsStoredAndRtlApplied() {
        server.updateSettings("""{"general1":{"default_language":"ar_SA","enable_language_selection":1},
            "billing":{"subscription_add_ons":{"language_support_feature":{"status":1}}}}""")
        val activity = start()
        assertEquals(home, next(activity))
        // Only the language part of "ar_SA" is stored.
        assertEquals("ar", pref(API.DEFAULT_LANG))
        assertEquals("Arabic", pref("defLanguageName"))
        assertEquals("ar", Locale.getDefault().language)
        assertTrue(LayoutState.isRtl)
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.resources.configuration.layoutDirection)
    }

    @Test
    fun ageGateSheetOpensStoreListingOrExits() {
        online(false) // the start waits for the network, so the splash stays
        val activity = start()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SplashFragment>().first()
        fun sheetButton(text: String): Button {
            // Builds the age-signals gate by hand and feeds a success result straight to its
            // listener, without a real request. The sheet is then looked up by its tag after 100
            // ms of looper time.
            val gate = ThreeValueDispatchFunction(activity, TargetDispatchFunction(SplashResultHandler(fragment, 0), 4), AgeSignalsManagerFactory.create(activity), 2)
            TaskSuccessListener(gate, 4).onSuccess(AgeSignalsAccessResult.builder().setAgeSignalsStatus(3).build())
            idle(100)
            val sheet = activity.supportFragmentManager.findFragmentByTag("age_signals_verification_sheet") as DialogFragment
            return (sheet.requireView() as ViewGroup).children.filterIsInstance<Button>().first { it.text == text }
        }
        sheetButton("Continue").performClick()
        // Continue opens this app's store listing, and the stored age-signals data records the
        // verification state.
        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(pref("age_signals_data").contains("VERIFICATION_REQUIRED"))
        // Runs the looper work left from the Continue tap before the next sheet is built.
        idle(100)
        sheetButton("Exit").performClick()
        // Exit finishes the splash.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forcedUpdateChecksOnceAndPushTopicFailureLetTheStartGoOn() {
        API.isPushNotificationEnable = 1 // no Firebase app here, so subscribing fails
        server.updateSettings("""{"general1":{"force_app_to_update_latest_version":1}}""")
        val activity = start()
        assertEquals(home, next(activity))
        idle(6000)
        assertNull(shadowOf(activity).nextStartedActivity)
        // No second start and a single update-check log show that the forced-update check ran once
        // and the push failure did not stop the start.
        assertEquals(1, ShadowLog.getLogsForTag("AppLogger").count { it.msg == "Checking for updates" })
    }
}
