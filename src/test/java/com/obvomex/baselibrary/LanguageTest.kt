package com.obvomex.baselibrary

import android.content.Intent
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
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceUtils
import stubs.StubApiServer
import stubs.translate.OnDeviceTranslator

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun choose(name: String, title: String, code: String) = Robolectric.buildActivity(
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
            assertEquals(listOf(name, title, code.substringBefore("-")), stored())
        }
    }

    @Test
    fun failedShowsFallbackCancelledChangesNothing() {
        val failed = choose("Unknown", "Unknown", "xx-YY").setup().get()
        waitFor { texts(failed.cvMain).takeIf { failed.getString(R.string.language_download_failed) in it } }
        assertNull(shadowOf(failed).nextStartedActivity)
        val cancelled = choose("Italian", "Italiano", "it-IT").create()
        cancelled.destroy()
        waitFor { "it-IT".takeIf { it in OnDeviceTranslator.downloadedModels } }
        waitFor { Unit }
        assertNull(shadowOf(cancelled.get()).nextStartedActivity)
        assertEquals(listOf("", "", ""), stored())
    }

    @Test
    fun titlesUseCustomTranslationsThenCacheThenEngine() {
        val server = StubApiServer(mapOf("c" to "s"), """{"_id":"s1","general1":{"default_language":"en","custom_translations":
            {"Sports":{"fr":"Les sports","de_DE":"Sportarten"},"NEWS":{"all":"Infos"}}}}""")
        API.BASE_URL = server.start()
        API.AMS_CLIENT_ID = "c"
        API.AMS_CLIENT_SECRET = "s"
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, waitFor { shadowOf(start).nextStartedActivity }).setup().get()
        server.stop()
        val dao = TranslationDatabase.getInstance(context).translationDao()
        runBlocking {
            val id = dao.insertOriginalText(OriginalTextEntity(text = "Music", sourceLang = "en"))
            dao.insertTranslation(TranslationEntity(originalTextId = id, targetLang = "fr", translatedText = "Musique"))
        }
        val expected = mapOf(
            "fr" to listOf("Les sports", "Infos", "Musique", "[fr] Weather"),
            "de-DE" to listOf("Sportarten", "Infos", "[de-DE] Music", "[de-DE] Weather")
        )
        for ((language, titles) in expected) {
            AMSLanguageUtils.setDownloadedLanguage(language)
            val view = AMSCategoryComposeView(home)
            view.setPageList(listOf("Sports", "News", "Music", "Weather").map { AMSPageListValue(it, it) })
            home.addContentView(view, ViewGroup.LayoutParams(-1, -1))
            waitFor { texts(view).takeIf { it == titles } }
        }
        assertEquals("[de-DE] Weather", runBlocking { dao.getTranslation("Weather", "en", "de-DE")?.translatedText })
        val author = mutableStateOf("")
        for ((language, name) in listOf("de-DE" to "[translit] Olga", "en" to "Olga")) {
            AMSLanguageUtils.setDownloadedLanguage(language)
            transliterateAuthor(AMSPostListValue(authorName = "Olga"), author)
            assertEquals(name, author.value)
        }
    }
}

fun texts(view: View): List<String> = when (view) {
    is ViewRootForTest -> view.semanticsOwner.unmergedRootSemanticsNode.texts()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }
