// The start of the app on this machine, with Robolectric as the Android host: runs the API stand-in,
// launches MainActivity, lets the start run to its end and, for each screen it reaches, prints the
// screen's class and texts and saves a PNG screenshot under target/screens/.
// Run it with `mvn -B test -Dtest=AppStart`.
package stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.HomeActivity
import screens.PageListFragment
import screens.PostCategoryFragment
import ui.SearchFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = StubApiServer(mapOf("demo-client" to "demo-secret"), SETTINGS)
        for (i in 1..3) {
            server.addPost("""{"id":"p$i","title":"Post number $i","status":"publish"}""")
            server.addCategory("""{"id":"c$i","name":"Category $i","slug":"category-$i","parent":"0"}""")
            server.addPage("""{"id":"g$i","title":"Page number $i","type":"page"}""")
        }
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "demo-client"
        API.AMS_CLIENT_SECRET = "demo-secret"
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var seen = ""
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            val screen = describe(activity)
            if (screen != seen) {
                seen = screen
                println(screen)
                save(activity, "target/screens/${++shots}-${activity.javaClass.simpleName}.png")
            }
            val next: Intent? = shadowOf(activity).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
        }
        // The category list, the page list and a search, each opened over the home screen.
        val home = activity as HomeActivity
        for (screen in listOf(PostCategoryFragment(), PageListFragment(), SearchFragment())) {
            home.showFragment(screen)
            home.supportFragmentManager.executePendingTransactions()
            ((screen.view as? ViewGroup)?.getChildAt(0) as? EditText)?.run {
                setText("number")
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
            println(describe(home))
            save(home, "target/screens/${++shots}-${screen.javaClass.simpleName}.png")
        }
        server.stop()
    }

    private var shots = 0

    fun describe(activity: Activity): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName } ?: ""
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        return "== ${activity.javaClass.name} [$fragments]\n" + texts.joinToString("\n") { "   $it" }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewRootForTest) {
            // Compose lays out when drawn, which the host does not do by itself.
            view.measureAndLayoutForTest()
            collect(view.semanticsOwner.unmergedRootSemanticsNode, texts)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.children.forEach { collect(it, texts) }
    }

    private fun save(activity: Activity, path: String) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).parentFile!!.mkdirs()
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        const val SETTINGS = """{"_id":"settings-1","general1":{"default_language":"en","enable_language_selection":0},
            "post_settings":{"enablePostSearch":1,"enableBookmarking":1,"showBookmarkIconOnPostListingPage":1},
            "home_screen_settings":{"sections":[{"identifier":"latest","title":"Latest posts","position":2},
            {"identifier":"featured","title":"Featured","layout":"text-on-image-caraousel","position":1}]}}"""
    }
}
