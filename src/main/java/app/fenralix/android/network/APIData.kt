package app.fenralix.android.network

import android.content.Context
import app.fenralix.android.base.utils.StringListTypeToken
import app.fenralix.android.network.models.userProfile.ProfileData
import app.fenralix.android.network.response.LoginData
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import prefs.PreferenceUtils

/**
 * Session data kept in the app preferences as JSON. Settings are read once from the stored
 * "settingsData" JSON and then served from memory until setSettingsData replaces them.
 */
class APIData private constructor() {

    private val gson = Gson()
    private var settingsData: SettingsResponse? = null
    private var languageEnabled: Boolean? = null

    /**
     * Only setImageResources writes this; it is not read from or saved to the preferences.
     */
    var imageResources: SettingsResponse? = null
        private set

    fun getLoginData(context: Context): LoginData? =
        fromJson(PreferenceUtils.getValue("login_data", context), LoginData::class.java)

    fun getUserProfileData(context: Context): ProfileData? =
        fromJson(PreferenceUtils.getValue("user_profile_data", context), ProfileData::class.java)

    fun getMasterToken(context: Context): String = PreferenceUtils.getValue("master_token", context)

    fun saveMasterToken(context: Context, token: String) {
        PreferenceUtils.saveValue(token, "master_token", context)
    }

    /**
     * Replaces only the in-memory copy: the stored "settingsData" JSON and the custom translations
     * stay as they are. Null makes the next getSettingsData read the stored JSON again.
     */
    fun setSettingsData(data: SettingsResponse?) {
        settingsData = data
    }

    fun getSettingsData(context: Context): SettingsResponse? {
        if (settingsData == null) {
            settingsData = fromJson(PreferenceUtils.getValue("settingsData", context), SettingsResponse::class.java)
            // Translations are refreshed only when the settings come from storage; missing or
            // unreadable settings give an empty map.
            AMSLanguageUtils.customTranslations = settingsData?.general1?.custom_translations.orEmpty()
        }
        return settingsData
    }

    fun setImageResources(data: SettingsResponse?) {
        imageResources = data
    }

    fun setLanguageEnabled(enabled: Boolean?) {
        languageEnabled = enabled
    }

    // A null (reset) value is read back from the settings' enable_language_selection.
    fun isLanguageEnabled(context: Context): Boolean {
        val enabled = languageEnabled ?: (getSettingsData(context)?.general1?.enable_language_selection == 1)
        // The derived value is kept, so later settings changes don't affect it until
        // setLanguageEnabled(null).
        languageEnabled = enabled
        return enabled
    }

    // Pending bookmark changes: post id -> true for an add, false for a removal.
    fun getBookmarkList(context: Context): Map<String, Boolean> =
        fromJson<HashMap<String, Boolean>>(
            PreferenceUtils.getValue("bookmark_list", context),
            object : TypeToken<HashMap<String, Boolean>>() {}.type
        ) ?: HashMap()

    /**
     * getBookmarkList reads this back as String -> Boolean, so the values should be Booleans.
     */
    fun saveBookmarkList(list: HashMap<String, Any>, context: Context) {
        PreferenceUtils.saveValue(gson.toJson(list), "bookmark_list", context)
    }

    /**
     * Ids of the posts bookmarked on this device; empty when nothing is stored or it doesn't
     * parse.
     */
    fun getBookmarkData(context: Context): List<String> =
        fromJson<ArrayList<String>>(PreferenceUtils.getValue("bookmark_data", context), StringListTypeToken().type)
            ?: ArrayList()

    fun setBookmarkData(context: Context, list: ArrayList<String>) {
        PreferenceUtils.saveValue(gson.toJson(list), "bookmark_data", context)
    }

    /**
     * The JSON is stored unchecked; getUserProfileData returns null when it doesn't parse.
     */
    fun setUserProfileData(context: Context, json: String) {
        PreferenceUtils.saveValue(json, "user_profile_data", context)
    }

    // Empty and "0" are the stores' "no value" markers; unreadable JSON counts as no value too.
    private fun <T> fromJson(json: String, type: java.lang.reflect.Type): T? {
        if (json.isEmpty() || json == "0") return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still share one instance.
         */
        private val holder: APIData by lazy { APIData() }

        fun getInstance(): APIData = holder

        // Both spellings are used by callers; the JVM name keeps them apart from getInstance().
        @get:JvmName("instanceValue")
        val instance: APIData
            get() = holder
    }
}
