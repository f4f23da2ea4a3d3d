/*
 * A one-argument callback that hands each received translation string, together with the captured
 * title state, to CreateCategoryUITwoItems.setTitleText.
 */
package com.obvomex.baselibrary.tagsCat

import androidx.compose.runtime.MutableState

internal class CreateCategoryUITwoTitleTranslation(
    private val titleTextState: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(translation: String) {
        CreateCategoryUITwoItems.setTitleText(titleTextState, translation)
    }
}
