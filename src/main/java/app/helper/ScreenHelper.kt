package app.helper

import android.content.Context
import util.FontDownloader

/**
 * Creates the helpers that the splash screen uses.
 */
class ScreenHelper {
    /**
     * The application context is passed, so the downloader holds no reference to an activity.
     */
    fun createFontDownloader(context: Context): FontDownloader = FontDownloader(context.applicationContext)
}
