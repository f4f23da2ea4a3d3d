package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.helper.ScreenHelper
import callbacks.FontLoadCallback
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the theme fonts named in the settings into files/fonts, one file per font target.
 * The callback runs once on the main thread after both downloads, whether they worked or not.
 */
class FontDownloader(private val context: Context) {

    /**
     * One background thread downloads the heading font, then the paragraph font.
     */
    fun downloadFonts(headingUrl: String?, paragraphUrl: String?, callback: FontLoadCallback) {
        Thread {
            download(headingUrl, HEADING_FONT)
            download(paragraphUrl, PARAGRAPH_FONT)
            // The callback is posted to the main looper, so it can touch views.
            Handler(Looper.getMainLooper()).post { callback.invoke() }
        }.start()
    }

    private fun download(url: String?, target: String) {
        // With no URL nothing is downloaded, and any font file already saved stays.
        if (url.isNullOrEmpty()) return
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Each font can wait up to 10 s to connect and another 10 s between reads, which
            // delays the callback.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            try {
                // Any answer other than 200 writes nothing and keeps the existing file.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    AppLogger.log("[DynamicFontManager] $target download failed: HTTP " + connection.responseCode)
                    return
                }
                val file = fontFile(context, target)
                file.parentFile?.mkdirs()
                // Written beside the target and renamed, so a broken download never replaces a good file.
                val part = File(file.path + ".part")
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file)
                AppLogger.log("[DynamicFontManager] $target saved")
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Failures are only logged, so the callback still runs afterwards.
            AppLogger.log("[DynamicFontManager] $target download failed: " + e.message)
        }
    }

    companion object {
        const val HEADING_FONT = "theme_heading_font"
        const val PARAGRAPH_FONT = "theme_paragraph_font"

        @JvmField
        val screenHelper = ScreenHelper()

        /**
         * For example files/fonts/theme_heading_font.
         */
        fun fontFile(context: Context, target: String): File = File(File(context.filesDir, "fonts"), target)
    }
}
