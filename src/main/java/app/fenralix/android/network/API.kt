package app.fenralix.android.network

/**
 * Build settings and keys shared by the whole app. BASE_URL is a setting: tests and the start point
 * it at the API server they use.
 */
object API {
    var BASE_URL = "http://localhost:8080/"

    var APPETIZE_BUILD = false
    var AMS_ENVIRONMENT = "live"
    var IS_DEMO = false

    var AMSAdminToken = ""
    var AMS_CLIENT_ID = ""
    var AMS_CLIENT_SECRET = ""
    /**
     * Sent as the master token when BookmarkListFragment sends bookmark changes; empty until
     * something assigns it.
     */
    var amsMasterToken = ""

    var isPushNotificationEnable = 0

    const val POST_LIMIT = 10

    // Bundle and preference keys
    const val FROM_SPLASH = "FromSplash"
    const val FROM_BOTTOM = "FromBottom"
    const val DEFAULT_LANG = "default_lang"
    const val LANG = "lang"
}
