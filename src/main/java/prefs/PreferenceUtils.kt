/*
 * Reads and writes string values in one private SharedPreferences file. Every Context of the app
 * that is passed in opens the same file, so all callers share the values.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

object PreferenceUtils {

    private const val PREFERENCES_NAME = "CMS_SHARED_PREFERENCES"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Returns "" when the key was never saved or was removed.
     */
    fun getValue(key: String, context: Context): String =
        preferences(context).getString(key, "") ?: ""

    fun saveValue(value: String, key: String, context: Context) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences(context).edit().putString(key, value).apply()
    }

    /**
     * Same as saveValue, with the same argument order.
     */
    fun saveString(value: String, key: String, context: Context) {
        saveValue(value, key, context)
    }

    fun removeValue(key: String, context: Context) {
        preferences(context).edit().remove(key).apply()
    }

    /**
     * Same as the other removeValue, with the arguments swapped.
     */
    fun removeValue(context: Context, key: String) {
        removeValue(key, context)
    }

    /**
     * Only the exact stored text "true" counts as logged in.
     */
    fun isLoggedIn(context: Context): Boolean = getValue("isLoggedIn", context) == "true"
}
