package util

import android.content.Context
import androidx.lifecycle.MutableLiveData
import prefs.PreferenceUtils

object SessionState {

    // Posted with the time of an unauthorized response that ended the session
    val loggedOut = MutableLiveData<Long>()

    /**
     * Reads the same stored flag as PreferenceUtils.isLoggedIn.
     */
    fun isLoggedIn(context: Context): Boolean = PreferenceUtils.isLoggedIn(context)

    fun removePreference(context: Context, key: String) {
        // Note the argument order: key first, then context.
        PreferenceUtils.removeValue(key, context)
    }
}
