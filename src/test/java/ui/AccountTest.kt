/*
 * Drives the login, logout, profile and password screens of the auth and home activities against a
 * stub API server holding two accounts. setUp registers the accounts, starts the server, saves a
 * master token and opens a login fragment. The helpers then act on the top fragment, finding
 * fields and buttons by their visible text through AppStart.find and reading error text from the
 * latest showing dialog. Tests check both the screen reached and the stored session: login state
 * in PreferenceUtils, saved login and profile data, shared view model events and the global
 * session state.
 */
package ui

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.ui.activities.AuthActivity
import app.fenralix.android.ui.activities.HomeActivity
import app.flow.ApiClientFactory
import app.flow.waitFor
import base.apiCall
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import prefs.PreferenceUtils
import screens.PageListFragment
import screens.PostCategoryFragment
import stubs.AppStart
import stubs.StubApiServer
import util.SessionState
import viewmodel.SharedViewModel

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The master token request in setUp sends exactly this client pair.
     */
    private val server = StubApiServer(mapOf("c1" to "s1"))
    /**
     * Both are getters, so the API client is built on each access, after setUp has set the base
     * URL, rather than when the test object is created.
     */
    private val api get() = ApiClientFactory.buildApi(ApiInterface::class.java)
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Starts as the auth activity; the bottom bar test swaps in the home activity so that top()
     * follows it.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server.addAccount("ann@x.org", "ann-pass", "Ann")
        server.addAccount("bob@x.org", "bob-pass", "Bob")
        API.BASE_URL = server.start()
        val token = runBlocking { api.getMasterToken(hashMapOf("client_id" to "c1", "client_secret" to "s1")) }
        APIData.instance.saveMasterToken(context, token.access_token)
        activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get().apply { showFragment(LoginFragment()) }
        // Each test begins only once the login fragment is the top fragment.
        waitFor { top() as? LoginFragment }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The top is the last fragment in the manager's list; last() throws if no fragment is
     * attached.
     */
    private fun top() = activity.supportFragmentManager.fragments.last()

    /**
     * Sets each field found by its given text, then clicks the control labelled submit; the !!
     * makes a missing field or button fail the test at once.
     */
    private fun fill(vararg fields: Pair<String, String>, submit: String) {
        fields.forEach { (hint, text) -> AppStart.find(top().requireView(), hint)!!.text = text }
        AppStart.find(top().requireView(), submit)!!.performClick()
    }

    /**
     * Returns the newest dialog only while it is showing, so a dismissed earlier dialog is never
     * returned.
     */
    private fun dialog(): AlertDialog = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }

    /**
     * Dismissing before reading means the next call waits for a new dialog instead of returning
     * this one again.
     */
    private fun message(): String = dialog().let { it.dismiss(); shadowOf(it).message.toString() }

    private fun login(email: String, password: String) = fill("Email" to email, "Password" to password, submit = "Login")

    private fun loggedIn() = PreferenceUtils.isLoggedIn(context)

    /**
     * Clicks a profile button and waits until a fragment other than the profile is on top and has
     * its view.
     */
    private fun open(button: String) {
        fill(submit = button)
        waitFor { top().takeIf { it !is ProfileFragment }?.view }
    }

    @Test
    fun loginChecksPasswordAndStoresSession() {
        // A wrong password for an existing email, then an empty password: each must show the
        // server's message and leave the user logged out.
        login("ann@x.org", "bob-pass")
        assertEquals("These credentials do not match our records.", message())
        login("bob@x.org", "")
        assertEquals("The password field is required.", message())
        assertFalse(loggedIn())
        login("bob@x.org", "bob-pass")
        waitFor { top() as? ProfileFragment }
        assertTrue(loggedIn())
        assertEquals("Bearer", APIData.instance.getLoginData(context)!!.token_type)
    }

    @Test
    fun logoutReturnsToLoginOrOpensOne() {
        login("ann@x.org", "ann-pass")
        waitFor { top() as? ProfileFragment }
        fill(submit = "Logout")
        waitFor { top() as? LoginFragment }
        assertFalse(loggedIn())
        // After logout, login_data reads back as an empty string.
        assertEquals("", PreferenceUtils.getValue("login_data", context))
        assertEquals(2, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun bottomBarOpensListsAndAccountLogsInAndOut() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity = home
        // Each bottom bar button must bring its own screen to the top and resume it; while logged
        // out, Account opens the login screen.
        val screens = listOf(R.id.bottomCategories to PostCategoryFragment::class.java,
            R.id.bottomPages to PageListFragment::class.java, R.id.bottomAccount to LoginFragment::class.java)
        for ((button, screen) in screens) {
            home.findViewById<View>(button).performClick()
            waitFor { top().takeIf { screen.isInstance(it) && it.isResumed } }
        }
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottomLanguage).visibility)
        // A logout from the profile returns to the login screen below it.
        login("ann@x.org", "ann-pass")
        waitFor { top() as? ProfileFragment }
        assertTrue("ann@x.org" in AppStart().describe(home))
        open("Change password")
        // Back from the password screen must show the same profile again before logout is tried
        // from it.
        home.onBackPressedDispatcher.onBackPressed()
        waitFor { (top() as? ProfileFragment)?.takeIf { it.isVisible } }
        fill(submit = "Logout")
        waitFor { (top() as? LoginFragment)?.takeIf { it.isVisible } }
        // No profile fragment may remain anywhere in the manager after logout.
        assertTrue(home.supportFragmentManager.fragments.none { it is ProfileFragment })
        login("ann@x.org", "ann-pass")
        waitFor { top() as? ProfileFragment }
        // Back goes home; logged in, Account opens the profile, and its logout opens a login screen.
        home.onBackPressedDispatcher.onBackPressed()
        // Back from the profile removes everything above home, leaving the home fragment alone.
        waitFor { home.supportFragmentManager.fragments.singleOrNull() as? HomeFragment }
        home.findViewById<View>(R.id.bottomAccount).performClick()
        waitFor { top() as? ProfileFragment }
        fill(submit = "Logout")
        // No login screen lies below the profile this time, so logout must add one directly above
        // home.
        waitFor { home.supportFragmentManager.fragments.map { it.javaClass }.takeIf { it == listOf(HomeFragment::class.java, LoginFragment::class.java) } }
        assertFalse(loggedIn())
    }

    @Test
    fun changePasswordShowsResultsAndEndsSessionOn401() {
        login("ann@x.org", "ann-pass")
        waitFor { top() as? ProfileFragment }
        open("Change password")
        // Three saves follow: wrong current password, empty new password, then a valid one. The
        // last fill sets only the new password, because the current-password field still holds
        // ann-pass from the second fill.
        fill("Current password" to "nope", "New password" to "n1", submit = "Save")
        assertEquals("The current password is incorrect.", message())
        fill("Current password" to "ann-pass", "New password" to "", submit = "Save")
        assertEquals("The new password field is required.", message())
        fill("New password" to "n1", submit = "Save")
        assertEquals("Account details changed successfully", message())
        // The stub now holds the new password for the account.
        assertEquals("n1", server.passwordOf("ann@x.org"))
        // An expired token: the server answers 401 and the session ends at the login screen.
        PreferenceUtils.saveValue("""{"token_type":"Bearer","access_token":"old"}""", "login_data", context)
        fill(submit = "Save")
        waitFor { top() as? LoginFragment }
        assertFalse(loggedIn())
        // Besides the logout, the 401 sets the shared logout event on the activity's view model.
        assertEquals(true, ViewModelProvider(activity)[SharedViewModel::class.java].logoutEvent.value)
    }

    @Test
    fun editProfileStoresProfileAndFiresEvent() {
        login("bob@x.org", "bob-pass")
        waitFor { top() as? ProfileFragment }
        open("Edit profile")
        // An empty name must be rejected before the valid save is tried.
        fill("Name" to "", "Email" to "bob@x.org", submit = "Save")
        assertEquals("The name field is required.", message())
        fill("Name" to "Robert", submit = "Save")
        assertEquals("Your profile has been successfully updated", message())
        // The saved profile is stored as JSON text and checked here by substring.
        assertTrue(PreferenceUtils.getValue("user_profile_data", context).contains("\"name\":\"Robert\""))
        assertEquals(true, ViewModelProvider(activity)[SharedViewModel::class.java].profileUpdatedEvent.value)
    }

    @Test
    fun resetPasswordLogsOutToLogin() {
        login("ann@x.org", "ann-pass")
        waitFor { top() as? ProfileFragment }
        open("Reset password")
        fill("New password" to "", submit = "Save")
        assertEquals("The password field is required.", message())
        fill("New password" to "r1", submit = "Save")
        // Confirming the success dialog is what logs the user out.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { top() as? LoginFragment }
        assertFalse(loggedIn())
        // Logging in again with the new password shows that the server stored it.
        login("ann@x.org", "r1")
        waitFor { top() as? ProfileFragment }
    }

    @Test
    fun unauthorizedAnswerEndsSessionOnce() {
        login("bob@x.org", "bob-pass")
        waitFor { top() as? ProfileFragment }
        // The headers carry a valid master token but a user token the stub does not accept, so the
        // request is answered with 401.
        val stale = mapOf("AmsMasterToken" to APIData.instance.getMasterToken(context), "Authorization" to "Bearer old")
        // apiCall wraps the request so that a 401 ends the session; runBlocking finishes each call
        // before the checks that follow.
        val call = { runBlocking { apiCall { api.addBookmarks(stale, hashMapOf("post_ids" to listOf("p1"))) } } }
        call()
        waitFor { top() as? LoginFragment }
        assertFalse(loggedIn())
        // The second 401 must leave the logged-out value unchanged, showing the session ends only
        // once.
        val ended = SessionState.loggedOut.value
        call()
        waitFor { ended }
        assertEquals(ended, SessionState.loggedOut.value)
    }
}
