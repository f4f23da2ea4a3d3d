/*
 * Transliterates a post's author name, treating null as empty, and stores whatever the callback
 * delivers in the given Compose state.
 */
package com.obvomex.baselibrary.custompost

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.utils.AMSLanguageUtils

fun transliterateAuthor(item: AMSPostListValue, transliteratedAuthor: MutableState<String>) {
    // The state changes only when transliterateName invokes this callback.
    AMSLanguageUtils.transliterateName(
        item.authorName.orEmpty()
    ) { name ->
        // Store the transliterated author name for display
        transliteratedAuthor.value = name
    }
}
