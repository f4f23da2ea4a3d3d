/*
 * Builds a home screen web section inside a Compose view on a Robolectric activity, finds the
 * WebView it creates, and drives the speech bridge that the page reaches through its JavaScript
 * interface. The checks run in order. Speaking before the text-to-speech engine is ready shuts
 * that engine down and starts another. The ready engine gets the US locale, lists the installed
 * voice names, speaks only trimmed non-blank text and stops on pause. Finally the engine is shut
 * down once the section view is removed.
 */
package com.obvomex.baselibrary

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.*
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.flow.waitFor
import com.obvomex.baselibrary.homeScreen.*
import com.obvomex.baselibrary.webview.SpeechSynthesisInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SpeechTest {
    /**
     * Walks the view tree depth first and returns the first WebView found, or null if the subtree
     * has none; the page sits inside the Compose view's own layout, so a direct lookup on the root
     * would miss it.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun webSectionPageReadsAloudThroughTextToSpeech() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val section = AMSHomeScreenSectionData("web", 0, "Read aloud", webViewData = AMSHomeScreenWebViewData(webUrl = "https://example.com/a"))
        val compose = ComposeView(activity)
        compose.setContent {
            AMSHomeScreenSection("web-0", 0, section, AMSHomeScreenComposeValue(), emptyMap(), emptyMap(), emptyMap(), 300.dp)
        }
        activity.setContentView(compose)
        // The WebView only appears once the section has composed, so the lookup is retried through
        // waitFor before its shadow is taken.
        val page = shadowOf(waitFor { webView(compose) })
        assertEquals("https://example.com/a", page.lastLoadedUrl)
        val speech = page.getJavascriptInterface("SpeechSynthesisInterface") as SpeechSynthesisInterface

        // Before the engine reports ready nothing is spoken and a new engine replaces the shut down one.
        val first = ShadowTextToSpeech.getLastTextToSpeechInstance()
        speech.speak("Too early")
        assertTrue(shadowOf(first).spokenTextList.isEmpty())
        assertTrue(shadowOf(first).isShutdown)
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertNotSame(first, engine)
        val tts = shadowOf(engine)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.US, tts.currentLanguage)

        // Both voices are registered with the shadow engine so getVoices can join their names with
        // commas; comparing as sets ignores their order.
        for ((name, locale) in listOf("en-us-x-a" to Locale.US, "fr-fr-x-b" to Locale.FRANCE)) {
            ShadowTextToSpeech.addVoice(Voice(name, locale, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        }
        assertEquals(setOf("en-us-x-a", "fr-fr-x-b"), speech.getVoices().split(",").toSet())
        // Only the first two of these five inputs appear in the expected list, the second trimmed;
        // the other three leave no entry in spokenTextList.
        for (text in listOf("Hello, world", "  Bonjour le monde ", "   ", "", " test ")) speech.speak(text)
        assertEquals(listOf("Hello, world", "Bonjour le monde"), tts.spokenTextList)
        speech.pause()
        assertTrue(tts.isStopped)
        speech.resume()
        speech.stop()

        // The engine is shut down when the section leaves the screen.
        activity.setContentView(View(activity))
        // Shutdown follows the view being detached rather than setContentView itself, so the test
        // waits for the flag instead of asserting at once.
        waitFor { Unit.takeIf { tts.isShutdown } }
    }
}
