package com.obvomex.baselibrary.utils

import android.content.Context
import com.obvomex.baselibrary.database.OriginalTextEntity
import com.obvomex.baselibrary.database.TranslationDatabase
import com.obvomex.baselibrary.database.TranslationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stubs.translate.OnDeviceTranslator

object AMSLanguageUtils {
    /**
     * Written into every cache key together with the target, so a change selects other cached
     * rows.
     */
    private var sourceLanguage = "en"

    /** The language texts are translated into; empty until a language model is ready. */
    private var targetLanguage = ""

    /** Custom translations from the app settings: text -> (language code or "all" -> translation). */
    var customTranslations: Map<String, Map<String, String>> = emptyMap()

    // Results are delivered on the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun setSourceLanguage(languageCode: String) {
        sourceLanguage = languageCode
    }

    fun setDownloadedLanguage(languageCode: String) {
        targetLanguage = languageCode
    }

    /**
     * Makes sure the model for languageCode is on the device, downloading it when missing. The
     * callback gets true once the language can be used; the caller makes it the target.
     */
    fun isLanguageAlreadyDownloaded(languageCode: String, callback: (Boolean) -> Unit) {
        // A model already on the device answers at once, on the caller's thread.
        if (languageCode in OnDeviceTranslator.downloadedModels) {
            callback(true)
            return
        }
        scope.launch {
            // The download runs on IO. Because the scope uses Dispatchers.Main, the callback runs
            // on the main thread.
            callback(withContext(Dispatchers.IO) { OnDeviceTranslator.download(languageCode) })
        }
    }

    /**
     * Custom translations win, then the translation cache; only a cache miss reaches the engine,
     * and its result is cached. Without a target language other than the source the text is
     * returned as it is.
     */
    fun translate(context: Context, text: String, onResult: (String) -> Unit) {
        // Both languages are read once, so a change during the lookup cannot mix two languages in
        // one cache row.
        val source = sourceLanguage
        val target = targetLanguage
        // This runs before the blank and same-language checks, so a custom entry applies even when
        // no target is set.
        AMSCustomTranslationResolver.resolve(customTranslations, text, target)?.let {
            onResult(it)
            return
        }
        // These texts are answered at once, with no database or engine call.
        if (text.isBlank() || target.isEmpty() || target == source) {
            onResult(text)
            return
        }
        val dao = TranslationDatabase.getInstance(context).translationDao()
        scope.launch {
            val translated = withContext(Dispatchers.IO) {
                // A cache hit skips the engine completely.
                dao.getTranslation(text, source, target)?.translatedText ?: run {
                    val result = OnDeviceTranslator.translate(text, source, target)
                    // One original-text row serves every target language. It is inserted only when
                    // no row exists for this text and source.
                    val originalTextId = dao.findOriginalText(text, source)?.id
                        ?: dao.insertOriginalText(OriginalTextEntity(text = text, sourceLang = source))
                    dao.insertTranslation(
                        TranslationEntity(originalTextId = originalTextId, targetLang = target, translatedText = result)
                    )
                    result
                }
            }
            onResult(translated)
        }
    }

    /**
     * Answers synchronously. Names are transliterated only when a target other than the source is
     * set.
     */
    fun transliterateName(name: String, callback: (String) -> Unit) {
        if (name.isBlank() || targetLanguage.isEmpty() || targetLanguage == sourceLanguage) {
            callback(name)
            return
        }
        callback(OnDeviceTranslator.transliterate(name))
    }
}
