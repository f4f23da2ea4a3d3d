/*
 * Runs once at process start: it publishes the application context for static access and opens the
 * app's private preferences file.
 */
package app.fenralix.android

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class MainApplication : Application() {

    lateinit var preferences: SharedPreferences

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        preferences = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
    }

    companion object {
        /**
         * Reading this before onCreate has run throws.
         */
        lateinit var appContext: Context
    }
}
