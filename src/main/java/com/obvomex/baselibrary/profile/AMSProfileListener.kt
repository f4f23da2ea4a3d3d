/*
 * Callbacks a profile screen sends to its host for navigation, logout and account deletion,
 * leaving each action to the implementing host.
 */
package com.obvomex.baselibrary.profile

import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface AMSProfileListener {
    fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType)
    fun openChatScreen()
    fun openOrdersScreen()
    fun openWishlistScreen()
    fun openAddressScreen()
    /**
     * The caller supplies this lambda for the host to invoke once logout succeeds.
     */
    fun logout(onLogoutSuccess: () -> Unit)
    fun deleteAccount(onDeleteSuccess: () -> Unit)
    fun openChangePasswordScreen()
    fun editProfile()
    fun openSettingsScreen()
    fun openBookmark()
    fun openLoginScreen()
}
