/*
 * Tests language selection and translation. It covers EmptyActivity downloading a chosen language
 * and restarting the app, the fallback on a failed or cancelled download, and titles translated by
 * custom table, then cache, then engine. It also covers the language list's confirm dialog.
 * Activities are built through build so that tearDown can close them all. startHome runs the
 * splash against a short-lived StubApiServer. The top-level texts function reads strings from
 * Compose semantics trees, which the tests use to wait for titles and messages.
 */
package com.obvomex.baselibrary

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import android.view.*
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import app.fenralix.android.MainActivity
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.*
import app.flow.waitFor
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.custompost.*
import com.obvomex.baselibrary.database.*
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeView
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import prefs.PreferenceUtils
import stubs.StubApiServer
import stubs.translate.OnDeviceTranslator
import ui.LanguageListFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<*>>()

    /**
     * Each controller is recorded so that tearDown can close it.
     */
    private fun <T : Activity> build(type: Class<T>, intent: Intent?) = Robolectric.buildActivity(type, intent).also { controllers.add(it) }

    // A composition left running would stall the next test's compositions (Compose's frame
    // dispatch outlives the test).
    @After
    fun tearDown() {
        controllers.forEach { it.close() }
        // One second of looper time lets the closing work finish before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // The start against a server with these settings, up to the home screen.
    private fun startHome(settings: String): HomeActivity {
        val server = StubApiServer(mapOf("c" to "s"), settings)
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "c"
        API.AMS_CLIENT_SECRET = "s"
        val start = build(MainActivity::class.java, null).setup().get()
        val home = build(HomeActivity::class.java, waitFor { shadowOf(start).nextStartedActivity }).setup().get()
        // The server is stopped once home is set up, so later steps cannot reach it.
        server.stop()
        return home
    }

    /**
     * Opens EmptyActivity the way the language list does, with code, name and title extras.
     */
    private fun choose(name: String, title: String, code: String) = build(
        EmptyActivity::class.java,
        Intent(context, EmptyActivity::class.java).putExtra(API.LANG, code)
            .putExtra("languageName", name).putExtra("languageTitle", title)
    )

    private fun stored() = listOf("languageName", "languageTitle", API.LANG).map { PreferenceUtils.getValue(it, context) }

    @Test
    fun choosingALanguageStoresItAndReloads() {
        for ((name, title, code) in listOf(Triple("French", "Français", "fr-FR"), Triple("Chinese Simplified", "简体中文", "zh-CN"))) {
            val activity = choose(name, title, code).setup().get()
            val next = waitFor { shadowOf(activity).nextStartedActivity }
            assertEquals(MainActivity::class.java.name, next.component?.className)
            // Only the language part of the code is stored: fr-FR becomes fr and zh-CN becomes zh.
            assertEquals(listOf(name, title, code.substringBefore("-")), stored())
        }
    }

    @Test
    fun failedShowsFallbackCancelledChangesNothing() {
        val failed = choose("Unknown", "Unknown", "xx-YY").setup().get()
        // The failure message appears in the Compose content, and no restart follows.
        waitFor { texts(failed.cvMain).takeIf { failed.getString(R.string.language_download_failed) in it } }
        assertNull(shadowOf(failed).nextStartedActivity)
        val cancelled = choose("Italian", "Italiano", "it-IT").create()
        // Destroyed before setup ends, so the download finishing afterwards must neither restart
        // the app nor store anything.
        cancelled.destroy()
        // Waits for OnDeviceTranslator to record the download, then for one more looper round for
        // its callback.
        waitFor { "it-IT".takeIf { it in OnDeviceTranslator.downloadedModels } }
        waitFor { Unit }
        assertNull(shadowOf(cancelled.get()).nextStartedActivity)
        assertEquals(listOf("", "", ""), stored())
    }

    @Test
    fun titlesUseCustomTranslationsThenCacheThenEngine() {
        // The custom translations cover Sports for fr and de_DE, and NEWS for all languages.
        val home = startHome("""{"_id":"s1","general1":{"default_language":"en","custom_translations":
            {"Sports":{"fr":"Les sports","de_DE":"Sportarten"},"NEWS":{"all":"Infos"}}}}""")
        val dao = TranslationDatabase.getInstance(context).translationDao()
        runBlocking {
            val id = dao.insertOriginalText(OriginalTextEntity(text = "Music", sourceLang = "en"))
            // A cached French translation of Music.
            dao.insertTranslation(TranslationEntity(originalTextId = id, targetLang = "fr", translatedText = "Musique"))
        }
        // For fr, Sports comes from the custom table, News from the all entry despite the key's
        // case, Music from the cache and Weather from the engine. de-DE matches the de_DE key but
        // has no cached Music.
        val expected = mapOf(
            "fr" to listOf("Les sports", "Infos", "Musique", "[fr] Weather"),
            "de-DE" to listOf("Sportarten", "Infos", "[de-DE] Music", "[de-DE] Weather")
        )
        for ((language, titles) in expected) {
            AMSLanguageUtils.setDownloadedLanguage(language)
            val view = AMSCategoryComposeView(home)
            view.setPageList(listOf("Sports", "News", "Music", "Weather").map { AMSPageListValue(it, it) })
            // Each language gets its own view added to home; only the new view is read.
            home.addContentView(view, ViewGroup.LayoutParams(-1, -1))
            waitFor { texts(view).takeIf { it == titles } }
        }
        // The engine's result is written back to the cache.
        assertEquals("[de-DE] Weather", runBlocking { dao.getTranslation("Weather", "en", "de-DE")?.translatedText })
        val author = mutableStateOf("")
        // Author names are transliterated for de-DE but kept as they are for en.
        for ((language, name) in listOf("de-DE" to "[translit] Olga", "en" to "Olga")) {
            AMSLanguageUtils.setDownloadedLanguage(language)
            transliterateAuthor(AMSPostListValue(authorName = "Olga"), author)
            assertEquals(name, author.value)
        }
    }

    @Test
    fun languageListConfirmsAndStartsTheDownload() {
        val home = startHome("""{"_id":"s1","general1":{"enable_language_selection":1}}""")
        val button = home.findViewById<View>(R.id.bottomLanguage)
        // Language selection is enabled in the settings, so the bottom button shows.
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val list = waitFor { home.supportFragmentManager.fragments.last() as? LanguageListFragment }
        // The rows are the TextViews in the list view's first child.
        val rows = waitFor { (list.view as? ViewGroup)?.getChildAt(0) as? ViewGroup }
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == "Italiano" }.performClick()
        // Confirms the dialog that the row tap opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = waitFor { shadowOf(home).nextStartedActivity }
        assertEquals(EmptyActivity::class.java.name, next.component?.className)
        // The list passes the bare code it, not it-IT.
        assertEquals(listOf("it", "Italian", "Italiano"), listOf(API.LANG, "languageName", "languageTitle").map { next.getStringExtra(it) })
    }
}

/**
 * Compose roots are read through their unmerged semantics, and other view groups are walked. Plain
 * views, TextViews included, give nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is ViewRootForTest -> view.semanticsOwner.unmergedRootSemanticsNode.texts()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A node's own texts come before its children's, depth-first.
 */
private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }
