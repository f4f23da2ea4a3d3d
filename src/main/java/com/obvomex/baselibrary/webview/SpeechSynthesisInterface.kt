/*
 * Exposes Android's TextToSpeech engine to JavaScript in a WebView through the
 * @JavascriptInterface methods below. Construction starts the engine, but it becomes ready only
 * later, when its init callback sets isInitialized and applies US English with normal rate and
 * pitch. getVoices and speak check that flag and the engine reference before use. pause and stop
 * both just halt the engine. destroy shuts the engine down and clears the reference but leaves the
 * flag unchanged.
 */
package com.obvomex.baselibrary.webview

import android.content.Context
import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import com.obvomex.baselibrary.utils.CommonUtils
import java.util.Locale

class SpeechSynthesisInterface(private val context: Context) {
    /**
     * Holds the engine used by every bridge method; set again on each initialization and cleared
     * by destroy(), so calls made later go through safe calls and become no-ops.
     */
    private var textToSpeech: TextToSpeech? = null
    /**
     * Written only by the init callback, so it stays false for calls that arrive before the engine
     * reports its status, even though textToSpeech is already non-null then.
     */
    private var isInitialized = false

    init {
        initializeTextToSpeech()
    }

    private fun initializeTextToSpeech() {
        // The constructor returns at once and the lambda runs later with SUCCESS or an error
        // status; the settings below are applied only inside it because the engine cannot take
        // them before then.
        textToSpeech = TextToSpeech(context) { status ->
            isInitialized = status == TextToSpeech.SUCCESS
            // Defaults are applied only on success, and the results of setLanguage, setSpeechRate
            // and setPitch are not checked.
            if (isInitialized) {
                CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech initialized successfully")
                // Default language setting
                textToSpeech?.setLanguage(Locale.US)
                // Default speech rate setting
                textToSpeech?.setSpeechRate(1.0f)
                // Default pitch setting
                textToSpeech?.setPitch(1.0f)
            } else {
                CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech initialization failed with status: $status")
            }
        }
    }

    fun destroy() {
        try {
            // shutdown releases the engine's resources; nulling the field afterwards lets
            // getVoices and speak detect the destroyed state through their null check.
            textToSpeech?.shutdown()
            textToSpeech = null
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech destroyed")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while destroying: ${e.message}")
        }
    }

    @JavascriptInterface
    fun getVoices(): String {
        CommonUtils.showLogsError("[SpeechSynthesis] getVoices called")
        // Returns an empty string rather than null, so the JavaScript side always receives a
        // string, which is also what it gets when no voices exist.
        if (!isInitialized || textToSpeech == null) {
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech not initialized for getVoices")
            return ""
        }
        
        return try {
            val voices = textToSpeech?.voices
            // Voice names are joined with commas, for example voices named a and b give "a,b"; a
            // null voice set gives "".
            val voiceNames = voices?.joinToString(",") { it.name } ?: ""
            CommonUtils.showLogsError("[SpeechSynthesis] Available voices: $voiceNames")
            voiceNames
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while getting voices: ${e.message}")
            ""
        }
    }

    @JavascriptInterface
    fun pause() {
        CommonUtils.showLogsError("[SpeechSynthesis] pause called")
        try {
            // stop() discards both the current utterance and anything queued, so resume() cannot
            // continue from this point.
            textToSpeech?.stop()
            CommonUtils.showLogsError("[SpeechSynthesis] pause completed (stopped)")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while pausing: ${e.message}")
        }
    }

    @JavascriptInterface
    fun resume() {
        CommonUtils.showLogsError("[SpeechSynthesis] resume called")
        // Android TextToSpeech doesn't have a direct resume functionality
        CommonUtils.showLogsError("[SpeechSynthesis] Resume not implemented (Android TTS limitation)")
    }

    @JavascriptInterface
    fun speak(text: String) {
        CommonUtils.showLogsError("[SpeechSynthesis] speak called with text: '$text'")
        
        // Skip "test" word or empty text
        val trimmedText = text.trim()
        // The check is on the trimmed text and is case-sensitive, so " test " is skipped but
        // "Test" is spoken.
        if (trimmedText.isEmpty() || trimmedText == "test") {
            CommonUtils.showLogsError("[SpeechSynthesis] Skipping test word or empty text: '$text'")
            return
        }
        
        if (!isInitialized || textToSpeech == null || trimmedText.isEmpty()) {
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech not initialized or text is empty")
            // Only a failed or pending initialization triggers a new engine, after the old one is
            // shut down; a null engine after destroy() just returns, and the text is not queued for later.
            if (!isInitialized) {
                CommonUtils.showLogsError("[SpeechSynthesis] Reinitializing TextToSpeech...")
                textToSpeech?.shutdown()
                initializeTextToSpeech()
            }
            return
        }

        try {
            // QUEUE_FLUSH drops whatever is playing or queued, so each call replaces earlier
            // speech. Every utterance shares the fixed id "speech_utterance" and passes no extra
            // parameters.
            val speakResult = textToSpeech?.speak(trimmedText, TextToSpeech.QUEUE_FLUSH, null, "speech_utterance")
            CommonUtils.showLogsError("[SpeechSynthesis] speak result: $speakResult")
            // An ERROR result is only logged; nothing is reported back to the page.
            if (speakResult == TextToSpeech.ERROR) {
                CommonUtils.showLogsError("[SpeechSynthesis] Error occurred while speaking")
            }
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while speaking: ${e.message}")
        }
    }

    @JavascriptInterface
    fun stop() {
        CommonUtils.showLogsError("[SpeechSynthesis] stop called")
        try {
            textToSpeech?.stop()
            CommonUtils.showLogsError("[SpeechSynthesis] stop completed")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while stopping: ${e.message}")
        }
    }
}
