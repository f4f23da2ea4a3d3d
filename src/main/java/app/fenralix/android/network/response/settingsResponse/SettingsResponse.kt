package app.fenralix.android.network.response.settingsResponse

/**
 * App settings from the API, cached as JSON under "settingsData". Only the sections the app reads
 * are modelled.
 */
data class SettingsResponse(
    var _id: String? = null,
    var general1: General1? = null,
    var billing: Billing? = null,
    var appearance: Appearance? = null,
    var post_settings: PostSettings? = null,
    // compared with the init call's init_updated_at to tell whether the cached settings are current
    var init_updated_at: String? = null,
    var home_screen_settings: HomeScreenSettings? = null
)

/**
 * Flags here are Ints, and a flag counts as on only when it equals 1 (see
 * APIData.isLanguageEnabled), so null counts as off.
 */
data class General1(
    var default_language: String? = null,
    var enable_auto_translate: Int? = null,
    var enable_language_selection: Int? = null,
    // Text -> (language code or "all" -> translation), looked up before the translation engine.
    var custom_translations: Map<String, Map<String, String>>? = null,
    var force_app_to_update_latest_version: Int? = null,
    var login_settings: LoginSettings? = null
)

data class LoginSettings(
    var disable_login_signup_module: Int? = null
)

data class Billing(
    var subscription_add_ons: SubscriptionAddOns? = null
)

data class SubscriptionAddOns(
    var language_support_feature: LanguageSupportFeature? = null
)

data class LanguageSupportFeature(
    var status: Int? = null
)

data class Appearance(
    var base_style: BaseStyle? = null
)

/**
 * Font files given as URLs; either may be null when the theme sets none.
 */
data class BaseStyle(
    var theme_heading_font_url: String? = null,
    var theme_paragraph_font_url: String? = null
)

/**
 * Int flags like those in General1, with 1 meaning on.
 */
data class PostSettings(
    var enablePostSearch: Int? = null,
    var enableBookmarking: Int? = null,
    var showBookmarkIconOnPostListingPage: Int? = null
)
