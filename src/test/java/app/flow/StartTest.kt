/*
 * Checks the basic start: the splash fetches a master token and settings from a StubApiServer,
 * opens HomeActivity and finishes. The file also defines waitFor, which the other flow tests and
 * LanguageTest use to wait for asynchronous results.
 */
package app.flow

import android.os.Looper
import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.ui.activities.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = StubApiServer(mapOf("client-1" to "secret-1"), """{"_id":"s1","general1":{"default_language":"en"}}""")

    @Before
    fun setUp() {
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "client-1"
        API.AMS_CLIENT_SECRET = "secret-1"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun startGetsTokenAndSettingsThenOpensHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The splash works asynchronously, so the started intent is awaited rather than read at
        // once.
        val started = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, started.component?.className)
        val context = RuntimeEnvironment.getApplication()
        assertTrue(APIData.instance.getMasterToken(context).isNotEmpty())
        assertEquals("s1", APIData.instance.getSettingsData(context)?._id)
        assertTrue(activity.isFinishing)
    }
}

/** Runs the main looper (and its delayed tasks) until [value] gives non-null, for at most 60 s. */
fun <T> waitFor(value: () -> T?): T {
    // 1200 rounds of 50 ms make up the 60 s. Each round advances the looper by 50 ms and then
    // sleeps 50 ms of real time so that server and background threads can progress.
    repeat(1200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The first non-null result is returned at once, so a block that returns Unit ends after
        // one round.
        value()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
