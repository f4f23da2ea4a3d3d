/*
 * Signs into a stub API server and checks the app list, content and detail screens, the file
 * picker's permission requests and the view model factory. The first test starts from the main
 * activity, whose all-apps button clears the chosen site and opens the auth activity. There the
 * app list loads in pages, reloads on restart and shows the server's error for an unknown admin
 * token. The content and detail screens reload through clicks, the picker is driven at two SDK
 * levels, and the factory is checked against each repository.
 */
package ui

import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import app.fenralix.android.MainActivity
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.ui.activities.AuthActivity
import app.flow.ApiClientFactory
import app.flow.waitFor
import base.ViewModelFactory
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import prefs.PreferenceUtils
import repository.*
import screens.show
import screens.signIn
import stubs.StubApiServer
import util.AppLogger
import viewmodel.*

@RunWith(RobolectricTestRunner::class)
class AppsTest {
    // The stub accepts only this client pair, the one signIn sends.
    private val server = StubApiServer(mapOf("c1" to "s1"))
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = signIn(server)

    @After
    fun tearDown() = server.stop()

    @Test
    fun appsPageRefreshAndForgettingTheSiteReopensThem() {
        // Sixty-five apps make two pages: the first load must stop at 60, and scrolling to the end
        // fetches the last 5.
        for (i in 1..65) server.addApp("admin-1", """{"name":"App $i"}""")
        PreferenceUtils.saveValue("admin-1", "admin_token", context)
        PreferenceUtils.saveValue("site-1", "multisite", context)
        // Set before the click so the test can see the all-apps button clear it.
        AppLogger.isAppSelected = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.allAps.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, intent.component?.className)
        // getBooleanExtra defaults to true here, so this passes only if the intent sets
        // FromStartUp to false and the selected flag has been cleared.
        assertFalse(intent.getBooleanExtra("FromStartUp", true) || AppLogger.isAppSelected)
        assertEquals("", PreferenceUtils.getValue("multisite", context))

        // Starts the auth activity with the exact intent the main activity sent.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, intent).setup()
        val fragment = auth.get().currentFragment as MyAppsFragment
        val apps = fragment.apps
        waitFor { apps.size.takeIf { it == 60 } }
        // Selecting the last loaded row, index 59, triggers loading of the next page.
        fragment.appsList.setSelection(59)
        waitFor { apps.size.takeIf { it == 65 } }
        server.addApp("admin-1", """{"name":"App 66"}""")
        // Cycling the activity through stop, restart and resume makes the fragment reload, picking
        // up the 66th app.
        auth.pause().stop().restart().start().resume()
        waitFor { apps.size.takeIf { it == 66 } }

        // admin-2 is unknown to the stub, so a new activity built with it gets a 401 and shows the
        // status line.
        PreferenceUtils.saveValue("admin-2", "admin_token", context)
        val rejected = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get().currentFragment as MyAppsFragment
        // ifEmpty turns blank text into null, so waitFor keeps retrying until the error has been
        // written.
        assertEquals("HTTP 401 Unauthorized", waitFor { rejected.errorText.text.toString().ifEmpty { null } })
    }

    @Test
    fun contentAndDetailReloadThroughTheirViewModel() {
        // Only p1 exists at first, so the detail screen's first load for p2 finds nothing and only
        // its reload can show it.
        server.addPost("""{"id":"p1","title":"Post 1"}""")
        val content = show(ContentFragment())
        val detail = show(DetailFragment(), "post_id" to "p2")
        waitFor { content.contentText.text.toString().takeIf { it == "Post 1" } }
        server.addPost("""{"id":"p2","title":"Post 2","excerpt":"About 2"}""")
        // The first child of each root triggers a reload when clicked.
        for (screen in listOf(content, detail)) (screen.binding.root as ViewGroup).getChildAt(0).performClick()
        // Content lists titles separated by newlines, while detail shows the title followed by the
        // excerpt.
        waitFor { "${content.contentText.text}|${detail.contentText.text}".takeIf { it == "Post 1\nPost 2|Post 2\nAbout 2" } }
        // With master tokens revoked, the detail reload must show the server's message instead of
        // the post.
        server.revokeMasterTokens()
        (detail.binding.root as ViewGroup).getChildAt(0).performClick()
        waitFor { detail.contentText.text.toString().takeIf { it == "Unauthenticated. Invalid Master token." } }
    }

    @Test
    fun filePickerAsksForTheMissingPermissionsOfItsSdkLevel() {
        val picker = show(FilePickerFragment())
        val activity = shadowOf(picker.requireActivity())
        // Clicks the picker and returns the permissions of a new request, or null if the click
        // made none; the identity check ignores a request left over from an earlier click.
        fun requested(): List<String>? {
            val before = activity.lastRequestedPermission
            picker.requireView().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return activity.lastRequestedPermission?.takeIf { it !== before }?.requestedPermissions?.toList()
        }
        // At the default SDK level the picker asks for both media-image and camera permissions.
        assertEquals(listOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"), requested())
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
        // Once both are granted, a click makes no new request.
        assertNull(requested())
        // At SDK 32 the picker asks for external storage read instead; the finally block sets the
        // level back to 35 even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            assertEquals(listOf("android.permission.READ_EXTERNAL_STORAGE"), requested())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun factoryMakesEachViewModelFromItsRepository() {
        val api = ApiClientFactory.buildApi(ApiInterface::class.java)
        // Each view model class is paired with a repository for the factory, and the factory must
        // return an instance of that class.
        mapOf(BookmarkAdapter::class.java to SplashRepository(api), LoginViewModel::class.java to LoginRepository(),
            ProductDetailsViewModel::class.java to ProductDetailsRepository(api), ReviewsViewModel::class.java to ReviewsRepository(),
            ProfileViewModel::class.java to ProfileRepository(), CartViewModel::class.java to CartRepository(),
            BookmarkViewModel::class.java to BookmarkRepository(), MyOrdersViewModel::class.java to MyOrdersRepository(api)
        ).forEach { (cls, repository) -> assertTrue(cls.isInstance(ViewModelFactory(repository).create(cls))) }
        // Asking for a view model with a repository that does not match it fails with a
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { ViewModelFactory(CartRepository()).create(LoginViewModel::class.java) }
    }
}
