/*
 * Holds a fixed catalogue of twenty-six languages for callers to read from allLanguages. Each
 * entry is built from four strings: an English name, the name in its own script, the app code and
 * the locale tag. The class keeps no other state, and each instance builds its own copy of the
 * list.
 */
package com.obvomex.baselibrary.language

/**
 * The languages the app can be shown in. code is the app's language code (a region after "-");
 * systemCode is the locale tag.
 */
class AMSLanguageValue {
    /**
     * English comes first, then the rest in alphabetical order of English name. Only the two
     * Chinese entries carry a region in the app code, so for them the app code and locale tag are
     * both "zh-CN" or both "zh-TW". Every other app code is a bare two-letter language, with its
     * region only in the locale tag, as in "pt" with "pt-PT".
     */
    val allLanguages: List<CustomerLanguageModel> = listOf(
        CustomerLanguageModel("English", "English", "en", "en-US"),
        CustomerLanguageModel("Arabic", "العربية", "ar", "ar-SA"),
        CustomerLanguageModel("Bengali", "বাংলা", "bn", "bn-BD"),
        CustomerLanguageModel("Chinese Simplified", "简体中文", "zh-CN", "zh-CN"),
        CustomerLanguageModel("Chinese Traditional", "繁體中文", "zh-TW", "zh-TW"),
        CustomerLanguageModel("Dutch", "Nederlands", "nl", "nl-NL"),
        CustomerLanguageModel("French", "Français", "fr", "fr-FR"),
        CustomerLanguageModel("German", "Deutsch", "de", "de-DE"),
        CustomerLanguageModel("Greek", "Ελληνικά", "el", "el-GR"),
        CustomerLanguageModel("Hebrew", "עברית", "he", "he-IL"),
        CustomerLanguageModel("Hindi", "हिन्दी", "hi", "hi-IN"),
        CustomerLanguageModel("Indonesian", "Bahasa Indonesia", "id", "id-ID"),
        CustomerLanguageModel("Italian", "Italiano", "it", "it-IT"),
        CustomerLanguageModel("Japanese", "日本語", "ja", "ja-JP"),
        CustomerLanguageModel("Korean", "한국어", "ko", "ko-KR"),
        CustomerLanguageModel("Persian", "فارسی", "fa", "fa-IR"),
        CustomerLanguageModel("Polish", "Polski", "pl", "pl-PL"),
        CustomerLanguageModel("Portuguese", "Português", "pt", "pt-PT"),
        CustomerLanguageModel("Russian", "Русский", "ru", "ru-RU"),
        CustomerLanguageModel("Spanish", "Español", "es", "es-ES"),
        CustomerLanguageModel("Swedish", "Svenska", "sv", "sv-SE"),
        CustomerLanguageModel("Thai", "ไทย", "th", "th-TH"),
        CustomerLanguageModel("Turkish", "Türkçe", "tr", "tr-TR"),
        CustomerLanguageModel("Ukrainian", "Українська", "uk", "uk-UA"),
        CustomerLanguageModel("Urdu", "اردو", "ur", "ur-PK"),
        CustomerLanguageModel("Vietnamese", "Tiếng Việt", "vi", "vi-VN"),
    )
}
