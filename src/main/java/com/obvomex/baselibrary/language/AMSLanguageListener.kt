/*
 * Callbacks for a language picker: a selection delivers name, code and title with dismiss and
 * confirm functions; left title-bar taps report their type.
 */
package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface AMSLanguageListener {
    fun onLanguageSelected(
        languageName: String,
        languageCode: String,
        languageTitle: String,
        onBottomSheetDismiss: () -> Unit,
        onLanguageChangeConfirm: () -> Unit,
    )

    fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType)
}
