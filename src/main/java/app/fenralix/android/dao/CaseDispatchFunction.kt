/*
 * Implements a one-argument function whose behaviour is picked by caseIndex. Each case casts the
 * incoming data and the captured first and second values to the types it needs. Depending on the
 * case, it launches a callback coroutine, hides a progress overlay, stores age signal data, sets
 * Compose content, fills a title bar and bookmark views, or resumes an app update. Cases 2 and 6
 * start coroutines, and the function returns Unit whichever case runs.
 */
package app.fenralix.android.dao

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.fragment.app.FragmentActivity

import app.fenralix.android.MainActivity
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import app.fenralix.android.ui.activities.EmptyActivity

import app.flow.BookmarkListFragment
import app.flow.PostBlogListLoader
import app.flow.SplashFragment

import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.model.AgeSignalsStatus
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import callbacks.CallbackBlock

import agesignals.AgeSignalsData
import agesignals.AgeSignalsFallback
import agesignals.AgeSignalsHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import content.ComposeContentLambda

import viewmodel.BookmarkAdapter

/** Runs one of several callbacks, chosen by [caseIndex], using the two captured values. */
class CaseDispatchFunction(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {

    /**
     * Function-type casts are unchecked, so a callback with the wrong parameter type passes the
     * cast and fails only when it is called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?): Any? {
        // Any index other than 2 to 6 takes the app-update branch, so 0, 1 or 7 treat data as
        // AppUpdateInfo.
        when (caseIndex) {
            // Ignores data and runs second, wrapped in CallbackBlock, as the coroutine body; the
            // returned Job is not kept.
            2 -> {
                (first as CoroutineScope).launch(block = CallbackBlock(
                    second as Function1<String, Any>
                ))
            }

            3 -> {
                // Data must be a non-null Boolean; the overlay is hidden for both true and false
                // before the callback receives the flag.
                val flag = data as Boolean
                (first as MainActivity).progressOverlay.visibility = View.GONE
                (second as (Boolean) -> Unit)(flag)
            }

            // Saves the age signal values with status mapped from SHARED, then passes
            // AgeSignalsFallback to the callback.
            4 -> {
                // The status comes from the SHARED constant and not from the result; a null
                // approval date is stored as null.
                val result = data as AgeSignalsResult
                AgeSignalsHelper.save(
                    first as FragmentActivity,
                    AgeSignalsData(
                        AgeSignalsHelper.mapStatus(AgeSignalsStatus.SHARED),
                        result.ageLower(),
                        result.ageUpper(),
                        result.ageRangeSource(),
                        result.installId(),
                        result.significantChangeStatus(),
                        result.significantChangeApprovalDate()?.time
                    )
                )
                (second as (Any?) -> Unit)(AgeSignalsFallback)
            }

            5 -> {
                // Null counts as false, so both null and false take the else branch and set
                // content variant 2.
                val isAnim = (data as Boolean?) == true
                if (isAnim) {
                    // Variant 1 is set only when the bundle exists and holds API.LANG; a null
                    // bundle or a missing key leaves the view unchanged.
                    val bundle = first as Bundle?
                    if (bundle?.containsKey(API.LANG) == true) {
                        val activityComponent = second as EmptyActivity
                        activityComponent.cvMain.setContent(
                            composableLambdaInstance(
                                2109234728,
                                true,
                                ComposeContentLambda(activityComponent, 1)
                            ) as @Composable () -> Unit
                        )
                    }
                } else {
                    val activityComponent = second as EmptyActivity
                    activityComponent.cvMain.setContent(
                        composableLambdaInstance(
                            702730454,
                            true,
                            ComposeContentLambda(activityComponent, 2)
                        ) as @Composable () -> Unit
                    )
                }
            }

            6 -> {
                // When data is false, nothing is done: no buttons are set, nothing loads and the
                // bookmarks are not refreshed.
                val progress = data as Boolean
                if (progress) {
                    val settingsResponseDto = first as SettingsResponse?
                    val rightBtns = ArrayList<AMSTitleBar.RightButtonType>()

                    // Search is shown only when the setting is exactly 1.
                    if (settingsResponseDto?.post_settings?.enablePostSearch == 1) {
                        rightBtns.add(AMSTitleBar.RightButtonType.SEARCH)
                    }
                    // A null setting, or any value other than 1, keeps the bookmark check on. With
                    // null settings, for example, neither flag equals 1, so the list stays empty.
                    val disableLoginSignupModule = settingsResponseDto?.general1?.login_settings?.disable_login_signup_module
                    if (disableLoginSignupModule != 1) {
                        val enableBookmarkIcon = settingsResponseDto?.post_settings?.enableBookmarking == 1
                                && settingsResponseDto?.post_settings?.showBookmarkIconOnPostListingPage == 1

                        if (enableBookmarkIcon) {
                            rightBtns.add(AMSTitleBar.RightButtonType.BOOK)
                        }
                    }
                    // Buttons are applied before the post list loader starts on the IO dispatcher;
                    // when no button qualifies, an empty list is applied.
                    val frag = second as BookmarkListFragment
                    frag.binding.titleBarPosts.setRightButton(rightBtns)

                    CoroutineScope(Dispatchers.IO).launch(block = PostBlogListLoader(frag))
                    // Bookmarks are read once and given to both the adapter and the post view, so
                    // both show the same data. The adapter must be a BookmarkAdapter.
                    APIData.getInstance().let { item ->
                        val bookmarkData = item.getBookmarkData(frag.requireContext())
                        //Set Bookmarks Values to adapter
                        (frag.adapter as BookmarkAdapter).updateBookmarks(bookmarkData)
                        //Set Bookmarks Values to post view
                        frag.binding.postView.refreshAdapterDataString(bookmarkData)
                    }
                }
            }

            else -> {
                val info = data as AppUpdateInfo
                val fragment = first as SplashFragment
                // Acts only while the fragment is added and a developer-triggered update is
                // already in progress; otherwise nothing happens, and there is no navigation home
                // either.
                if (fragment.isAdded && info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    val options = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    // startImmediateUpdate runs only when the immediate type is allowed; if it is
                    // not allowed, or the call returns false, the splash goes to home.
                    if (!info.isUpdateTypeAllowed(options)
                        || !fragment.startImmediateUpdate(second as AppUpdateManager, info, options, true)
                    ) {
                        fragment.navigateToHome()
                    }
                }
            }
        }
        return Unit
    }
}
