/*
 * A one-argument callback that passes each translation string it receives, along with the captured
 * title state, to CreateCategoryUIOneItems.setTitleText.
 */
package com.obvomex.baselibrary.tagsCat

import androidx.compose.runtime.MutableState

internal class CreateCategoryUIOneTitleTranslation(
    private val titleTextState: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(translation: String) {
        CreateCategoryUIOneItems.setTitleText(titleTextState, translation)
    }
}
