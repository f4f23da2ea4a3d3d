// Stand-in for the on-device translation engine (language models, translation and
// transliteration). It holds only the calls AMSLanguageUtils makes; "downloading" a model just
// records its code (a code whose language part is no ISO 639 language fails), and a translation
// marks the text with its target language, e.g. "[fr] Home".
package stubs.translate

object OnDeviceTranslator {
    val downloadedModels: MutableSet<String> = mutableSetOf()

    fun download(code: String): Boolean {
        if (code.substringBefore("-") !in java.util.Locale.getISOLanguages()) return false
        downloadedModels.add(code)
        return true
    }

    fun translate(text: String, from: String, to: String): String = "[$to] $text"

    fun transliterate(name: String): String = "[translit] $name"
}
