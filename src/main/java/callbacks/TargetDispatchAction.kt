/*
 * Wraps a captured target and an integer kind into a no-argument function, so one class can serve
 * many callbacks. invoke casts target to the type its kind expects and runs that branch. Most
 * branches act on a screen and return Unit: sign-out, refresh, opening search, permission requests
 * and logout. Kinds 5 to 7 hand back the target itself or an iterator over it, and any unlisted
 * kind builds a paging source from a view model. A kind paired with a target of the wrong type
 * fails with a cast exception at invoke time, so callers must keep the pair matched.
 */
package callbacks

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import app.fenralix.android.MainActivity
import app.fenralix.android.ui.activities.AuthActivity
import app.fenralix.android.ui.activities.HomeActivity
import base.BaseFragment
import com.obvomex.baselibrary.utils.CommonUtils
import data.MyAppsPagingSource
import prefs.PreferenceUtils
import app.flow.BookmarkListFragment
import ui.ContentFragment
import ui.DetailFragment
import ui.FilePickerFragment
import ui.HomeFragment
import ui.LoginFragment
import ui.MyAppsFragment
import ui.PostListFragment
import ui.SearchFragment
import util.AppLogger
import viewmodel.MyAppsViewModel
import viewmodel.ProfileViewModel

// A no-argument function whose body is chosen by kind.
public class TargetDispatchAction(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            4 -> {
                // Forget the selected site and go back to the sign-in screen.
                val activity = target as MainActivity
                activity.allAps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // Each key is removed through its own editor; apply writes asynchronously, so
                // starting AuthActivity below does not wait for the disk write.
                activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().remove("multisite").apply()
                activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().remove("multisite_selected")
                    .apply()
                // Resets the in-memory selection flag as well as the stored keys.
                AppLogger.isAppSelected = false
                val intent = Intent(activity, AuthActivity::class.java)
                val bundle = Bundle()
                // The current activity is not finished here, so it stays beneath AuthActivity in
                // the task.
                bundle.putBoolean("FromStartUp", false)
                intent.putExtras(bundle)
                activity.startActivity(intent)
                Unit
            }
            // Returns the captured object unchanged.
            5 -> target
            // Each call yields a fresh iterator that starts at the first element.
            6 -> (target as Array<*>).iterator()
            7 -> (target as List<*>).iterator()
            // Runs the wrapped function and discards its result.
            8 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            9 -> {
                val fragment = (target as AuthActivity).currentFragment
                // Refreshes only when the current fragment is a MyAppsFragment; any other fragment
                // or null does nothing.
                if (fragment is MyAppsFragment) {
                    fragment.amsApp.onRefreshApps()
                }
                Unit
            }
            10 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            11 -> {
                CommonUtils.showLogsError("[FilePicker] Permission request callback invoked")
                val list = ArrayList<String>()
                val fragment = target as FilePickerFragment
                // From API 33 images need READ_MEDIA_IMAGES, and earlier versions need
                // READ_EXTERNAL_STORAGE; CAMERA is checked on every version. For example, on API
                // 34 with both missing, the list is [READ_MEDIA_IMAGES, CAMERA].
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (fragment.needsPermission("android.permission.READ_MEDIA_IMAGES")) {
                        list.add("android.permission.READ_MEDIA_IMAGES")
                    }
                } else if (fragment.needsPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                    list.add("android.permission.READ_EXTERNAL_STORAGE")
                }
                if (fragment.needsPermission("android.permission.CAMERA")) {
                    list.add("android.permission.CAMERA")
                }
                if (list.isNotEmpty()) {
                    CommonUtils.showLogsError("[FilePicker] Requesting permissions: $list")
                    // Only missing permissions are requested, under request code 1001; an empty
                    // list skips the system dialog entirely.
                    fragment.requestPermissions(list.toTypedArray(), 1001)
                } else {
                    CommonUtils.showLogsError("[FilePicker] No permissions to request")
                }
                Unit
            }
            12 -> {
                (target as ContentFragment).viewModel.refresh()
                Unit
            }
            13 -> {
                (target as BookmarkListFragment).addFragment(SearchFragment())
                Unit
            }
            14 -> {
                (target as PostListFragment).addFragment(SearchFragment())
                Unit
            }
            15 -> {
                (target as DetailFragment).viewModel.refresh()
                Unit
            }
            16 -> {
                (target as HomeFragment).requireActivity().finishAffinity()
                Unit
            }
            17 -> {
                // Log out, then return to an existing login screen or open a new one.
                // The profile and the reset-password screen both log out here.
                val fragment = target as BaseFragment<*, *, *>
                // The three stored keys go before the view model is cleared, so stored and
                // in-memory login state are both gone before any navigation.
                PreferenceUtils.removeValue(fragment.requireContext(), "isLoggedIn")
                PreferenceUtils.removeValue(fragment.requireContext(), "login_data")
                PreferenceUtils.removeValue(fragment.requireContext(), "user_profile_data")
                (fragment.viewModel as ProfileViewModel).clearData()
                val parentFragmentManager = fragment.parentFragmentManager
                val fragments = parentFragmentManager.fragments
                // HomeActivity keeps no back stack, so it removes the screens itself.
                val home = fragment.activity as? HomeActivity
                if (fragments.any { it is LoginFragment }) {
                    // last cannot throw here because any() above already found a LoginFragment.
                    home?.backTo(fragments.last { it is LoginFragment })
                    // Pops one entry at a time until the top non-null fragment is a LoginFragment
                    // or the back stack is empty; the empty check ends the loop even if popping
                    // never exposes the login screen.
                    while (true) {
                        val last = parentFragmentManager.fragments.lastOrNull { it != null }
                        if (last is LoginFragment || parentFragmentManager.backStackEntryCount <= 0) {
                            break
                        }
                        parentFragmentManager.popBackStackImmediate()
                    }
                } else {
                    // Pops up to three entries; with one entry on the stack, one pop happens and
                    // the other two checks are skipped.
                    for (i in 0 until 3) {
                        if (parentFragmentManager.backStackEntryCount > 0) {
                            parentFragmentManager.popBackStackImmediate()
                        }
                    }
                    home?.backToHome()
                    fragment.addFragment(LoginFragment())
                }
                Unit
            }
            else -> {
                val viewModel = target as MyAppsViewModel
                // Builds a new paging source from the view model's current fields; fragment must
                // be non-null, or !! throws.
                MyAppsPagingSource(viewModel.adminInterface, viewModel.query, viewModel.fragment!!)
            }
        }
}
