// The start of the app on this machine, with Robolectric as the Android host: runs the API stand-in,
// launches MainActivity, lets the start run to its end, taps through the bottom bar's screens and, for
// each screen it reaches, prints the screen's class and texts and saves a PNG screenshot under
// target/screens/.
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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.HomeActivity
import org.junit.Test
import ui.SearchFragment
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
            server.addPost("""{"id":"p$i","title":"Post number $i","status":"publish","categories":[{"id":"c$i"}]}""")
            server.addCategory("""{"id":"c$i","name":"Category $i","slug":"category-$i","parent":"0"}""")
            server.addPage("""{"id":"g$i","title":"Page number $i","type":"page"}""")
        }
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "demo-client"
        API.AMS_CLIENT_SECRET = "demo-secret"
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var seen = ""
        repeat(300) {
            // Under Robolectric the main looper stays paused and runs posted work only when it is
            // idled, so each pass moves its clock on by 50 ms; on a device the main looper runs by
            // itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            val screen = describe(activity)
            if (screen != seen) {
                seen = screen
                println(screen)
                save(activity, "target/screens/${++shots}-${activity.javaClass.simpleName}.png")
            }
            // Robolectric records an activity start instead of launching it as Android would, so
            // the loop takes the recorded Intent and builds that activity itself, and later passes
            // describe and save the new activity.
            val next: Intent? = shadowOf(activity).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
        }
        // Then, by taps as a user makes them: the bottom bar's screens, a category's posts, a login,
        // a bookmark and a search.
        val home = activity as HomeActivity
        server.addAccount("demo@example.org", "demo-pass", "Demo")
        val steps = listOf<Pair<String, () -> Boolean>>(
            "PostCategoryFragment" to { click(home.bottomBar, "Categories") },
            "PostListFragment" to { tap(home.window.decorView, "Category 1") },
            "PageListFragment" to { click(home.bottomBar, "Pages") },
            "LoginFragment" to { click(home.bottomBar, "Account") },
            "ProfileFragment" to {
                find(home.window.decorView, "Email")!!.text = "demo@example.org"
                find(home.window.decorView, "Password")!!.text = "demo-pass"
                click(home.window.decorView, "Login")
            },
            "LanguageListFragment" to { click(home.bottomBar, "Language") },
            "BookmarkListFragment" to { click(home.bottomBar, "Bookmarks") },
            "BookmarkListFragment-bookmarked" to { click(home.window.decorView, "Post number 2") },
            "SearchFragment" to { click(home.window.decorView, "Search") },
            "SearchFragment-results" to {
                val input = ((home.supportFragmentManager.fragments.last() as SearchFragment).view as ViewGroup).getChildAt(0) as EditText
                input.setText("number")
                input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                true
            },
        )
        for ((name, step) in steps) {
            // A step waits until what it taps is shown.
            var done = false
            repeat(100) {
                if (!done) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                    Thread.sleep(20)
                    done = runCatching(step).getOrDefault(false)
                }
            }
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
            println(describe(home))
            save(home, "target/screens/${++shots}-$name.png")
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

    private fun click(view: View, text: String): Boolean = find(view, text)?.performClick() == true

    private fun save(activity: Activity, path: String) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).parentFile!!.mkdirs()
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        // The shown view whose text or hint is [text].
        fun find(view: View, text: String): TextView? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && (view.text.toString() == text || view.hint?.toString() == text) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }

        // Taps the shown Compose node with [text], through the clickable node that holds it.
        @OptIn(ExperimentalComposeUiApi::class)
        fun tap(view: View, text: String): Boolean = when {
            view.visibility != View.VISIBLE -> false
            view is ViewRootForTest -> tap(view.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode, text)
            view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
            else -> false
        }

        private fun tap(node: SemanticsNode, text: String): Boolean {
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) {
                val clickable = generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
                return clickable?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
            }
            return node.children.any { tap(it, text) }
        }


        const val SETTINGS = """{"_id":"settings-1","general1":{"default_language":"en","enable_language_selection":1},
            "post_settings":{"enablePostSearch":1,"enableBookmarking":1,"showBookmarkIconOnPostListingPage":1},
            "home_screen_settings":{"sections":[{"identifier":"latest","title":"Latest posts","position":2},
            {"identifier":"featured","title":"Featured","layout":"text-on-image-caraousel","position":1}]}}"""
    }
}
