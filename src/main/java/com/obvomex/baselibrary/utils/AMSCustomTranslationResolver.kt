/*
 * Looks up a translation in a map keyed by source text, then by language code, and returns null
 * when no entry or language matches. Within the matched entry, an "all" value wins over every
 * language; otherwise it tries the exact code, then normalized and region-stripped forms.
 */
package com.obvomex.baselibrary.utils

import java.util.Locale

object AMSCustomTranslationResolver {

    fun resolve(
        translationMap: Map<String, Map<String, String>>,
        text: String,
        targetLanguageCode: String
    ): String? {
        // An exact key lookup comes first; the case-insensitive scan runs only when it fails.
        val directEntry = translationMap[text]
            ?: translationMap.entries.firstOrNull { (description, _) ->
                description.equals(
                    text,
                    ignoreCase = true
                )
            }?.value
            ?: return null

        directEntry["all"]?.let { return it }
        directEntry.entries.firstOrNull { (languageCode, _) ->
            languageCode.equals("all", ignoreCase = true)
        }?.let { return it.value }

        directEntry[targetLanguageCode]?.let { return it }

        val normalizedLanguageCode = normalizeLanguageCode(targetLanguageCode)
        // For example, "pt_BR" becomes the ordered candidates "pt-br" and "pt", while "pt" alone
        // becomes a single candidate because the set drops duplicates.
        val candidates = linkedSetOf(
            normalizedLanguageCode,
            normalizedLanguageCode.substringBefore('-')
        )

        // Hebrew may be stored under either its current ("he") or legacy ("iw") code
        if ("he" in candidates || "iw" in candidates) {
            candidates += "he"
            candidates += "iw"
        }

        // Each candidate is tried as a raw key, then against normalized stored keys, so a stored
        // "PT_BR" still matches.
        return candidates.firstNotNullOfOrNull { candidate ->
            directEntry[candidate]
                ?: directEntry.entries.firstOrNull { (languageCode, _) ->
                    normalizeLanguageCode(languageCode) == candidate
                }?.value
        }
    }

    private fun normalizeLanguageCode(languageCode: String): String =
        languageCode.trim().lowercase(Locale.ROOT).replace('_', '-')
}
