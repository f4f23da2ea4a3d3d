/*
 * Routes one-argument callbacks from screens, network results and billing to the behaviour chosen
 * by caseId, with target holding whatever that case acts on: a fragment, activity, callback,
 * collection or map. invoke casts both p1 and target to the types the chosen case expects, so a
 * caseId has to be paired with a matching target and argument or the cast throws. Many cases
 * consume a network Resource. They hide a progress indicator, then show a dialog or content on
 * success. On failure they route a 401 to session expiry or show error text. Every case returns
 * Unit except 5, 7 and 8, which return the function's result or a string.
 */
package callbacks

import app.fenralix.android.R
import app.fenralix.android.databinding.FragmentChangePasswordBinding
import app.fenralix.android.databinding.FragmentEditProfileBinding
import app.fenralix.android.databinding.FragmentIapOrderDetailsBinding
import app.fenralix.android.databinding.FragmentPageListComposeBinding
import app.fenralix.android.databinding.FragmentPostCategoryComposeBinding
import app.fenralix.android.network.APIData
import app.fenralix.android.network.Resource
import app.fenralix.android.network.models.order.OrderListResponse
import app.fenralix.android.network.models.userProfile.ProfileData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.ui.activities.EmptyActivity
import screens.PostCategoryFragment
import screens.IapOrderDetailsFragment
import screens.MessageFragment
import ui.SearchFragment
import app.flow.SplashResultHandler
import app.flow.SplashRunnable
import screens.NoticeFragment
import screens.RequestFragment
import screens.ResetPasswordFragment
import screens.FragmentAction
import screens.CancelSubscriptionFragment
import screens.ComposeContent
import screens.PageListFragment
import screens.ChangePasswordFragment
import screens.EditProfileFragment
import base.BaseFragment
import billing.PurchaseErrorCallback
import billing.PurchaseManager
import com.obvomex.baselibrary.order.AMSIapOrderDetailsValue
import com.obvomex.baselibrary.order.AMSOrderProductItem
import com.obvomex.baselibrary.utils.CommonUtils
import comparison.SortKindComparator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import agesignals.AgeSignalsHelper
import agesignals.SplashGate
import util.AppLogger
import viewmodel.SharedViewModel
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import retrofit2.Response

/**
 * Neither field is checked at construction. Each case casts target to its own expected type, so a
 * mismatched caseId and target fail only when invoke runs.
 */
class TargetDispatchFunction(
    @JvmField val target: Any,
    @JvmField val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            4 -> {
                p1 as SplashGate
                // The work is posted to the main handler instead of running on the calling thread,
                // so the SplashResultHandler receives the SplashGate on that handler's thread.
                AgeSignalsHelper.mainHandler.post(SplashRunnable(7, target as SplashResultHandler, p1))
                return Unit
            }
            5 -> {
                // p1 is ignored. The stored Function0 runs, and its result is returned unchanged.
                return (target as Function0<*>).invoke()
            }
            6 -> {
                p1 as Boolean?
                if (p1 != null) {
                    val isNetworkAvailable = p1
                    target as BaseFragment<*, *, *>
                    if (isNetworkAvailable && target.isAdded && target.isSetupDone) {
                        CommonUtils.showLogsError("------- Network monitor")
                        target.onReady()
                        return Unit
                    }
                }
                return Unit
            }
            // Formats one element for an AbstractCollection's string form. An element that is the
            // collection itself prints as (this Collection) instead of recursing into its own
            // toString.
            7 -> return if (p1 === target as AbstractCollection<*>) "(this Collection)" else (p1.toString())
            8 -> {
                p1 as Map.Entry<*, *>
                target as AbstractMap<*, *>
                // Builds key=value for one map entry, e.g. 1 -> "a" gives 1=a. A key or value that
                // is the map itself becomes (this Map), so toString cannot recurse forever.
                return StringBuilder().apply {
                    val key = p1.key
                    append(if (key === target) "(this Map)" else key.toString())
                    append('=')
                    val value = p1.value
                    append(if (value === target) "(this Map)" else value.toString())
                }.toString()
            }
            10 -> {
                p1 as String
                // PurchaseManager is reset before the error callback runs. p1 is passed to that
                // callback after the fixed text Purchase unavailable.
                PurchaseManager.reset()
                (target as PurchaseErrorCallback).invoke("Purchase unavailable", p1)
                return Unit
            }
            11 -> {
                p1 as String
                (target as EmptyActivity).inputValue = p1
                return Unit
            }
            12 -> {
                p1 as Resource<*>?
                target as ChangePasswordFragment
                // The progress bar is hidden before the result is inspected, so it also disappears
                // for a null or any other Resource that falls into the empty else.
                val progressBar = (target.binding as FragmentChangePasswordBinding).progressBar
                progressBar.visibility = View.GONE
                when (p1) {
                    is Resource.Success<*> -> {
                        target.showResultDialog(
                            "Your password has been reset successfully",
                            "Account details changed successfully",
                            "Okay",
                            true
                        )
                    }
                    is Resource.Failure -> {
                        // A 401 is treated as an expired session. The fragment's expiry handling
                        // runs and the shared view model's logout event is set, and no error
                        // dialog is shown.
                        if (p1.errorCode == 401) {
                            target.onSessionExpired(target)
                            val logoutEvent = (target.viewModelLazy.value as SharedViewModel).logoutEvent
                            logoutEvent.setValue(true)
                        } else {
                            // Message priority: a non-empty errorMessage wins, then a non-empty
                            // errorBody message, then the common_request_not_fulfilled string. For
                            // example, errorMessage "" with body message "Bad token" shows Bad
                            // token.
                            val stringBuilder = StringBuilder()
                            if (p1.errorMessage.length > 0) {
                                stringBuilder.append(p1.errorMessage)
                            } else if (p1.errorBody?.message.isNullOrEmpty()) {
                                stringBuilder.append(target.getString(R.string.common_request_not_fulfilled))
                            } else {
                                stringBuilder.append(p1.errorBody?.message ?: "")
                            }
                            val validatedError = stringBuilder.toString()
                            target.showResultDialog(
                                null,
                                validatedError,
                                null,
                                false
                            )
                        }
                    }
                    else -> {}
                }
                return Unit
            }
            13 -> {
                p1 as Resource<*>?
                if (p1 is Resource.Success<*>) {
                    // Every branch, including null or any other Resource, hides the progress bar,
                    // but only Success and Failure show a dialog.
                    val binding = (target as EditProfileFragment).binding as FragmentEditProfileBinding
                    binding.progressBar.visibility = View.GONE
                    val data = p1.value as ProfileData
                    target.showResultDialog(
                        "Profile Updated",
                        "Your profile has been successfully updated",
                        "Okay",
                        true
                    )
                    // After the dialog, the new profile is stored as Gson JSON through APIData and
                    // profileUpdatedEvent is raised on the shared view model.
                    APIData.getInstance()
                        .setUserProfileData(target.requireContext(), Gson().toJson(data))
                    val profileUpdatedEvent = (target.viewModelLazy.value as SharedViewModel).profileUpdatedEvent
                    profileUpdatedEvent.setValue(true)
                } else if (p1 is Resource.Failure) {
                    val binding = (target as EditProfileFragment).binding as FragmentEditProfileBinding
                    binding.progressBar.visibility = View.GONE
                    // The 401 handling and the error-message priority are the same as in case 12.
                    if (p1.errorCode == 401) {
                        target.onSessionExpired(target)
                        val logoutEvent = (target.viewModelLazy.value as SharedViewModel).logoutEvent
                        logoutEvent.setValue(true)
                    } else {
                        val stringBuilder = StringBuilder()
                        if (p1.errorMessage.length > 0) {
                            stringBuilder.append(p1.errorMessage)
                        } else if (p1.errorBody?.message.isNullOrEmpty()) {
                            stringBuilder.append(target.getString(R.string.common_request_not_fulfilled))
                        } else {
                            stringBuilder.append(p1.errorBody?.message ?: "")
                        }
                        val validatedError = stringBuilder.toString()
                        target.showResultDialog(
                            null,
                            validatedError,
                            null,
                            false
                        )
                    }
                } else {
                    val binding = (target as EditProfileFragment).binding as FragmentEditProfileBinding
                    binding.progressBar.visibility = View.GONE
                }
                return Unit
            }
            14 -> {
                p1 as OrderListResponse
                // Null fields become empty strings, so the order card gets no null text. For
                // example, iapOrderId 123 with status pending gives #123 and Pending, because
                // replaceFirstChar titlecases only a lowercase first character.
                val verificationStatus = p1.verificationStatus.orEmpty()
                val orderIdText = "#${p1.iapOrderId.orEmpty()}"
                val verificationStatusCapitalized =
                    verificationStatus.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

                val currentDate = AppLogger.formatDate(p1.iapCreatedAt).orEmpty()
                val itemDate = p1.iapProductPrice.orEmpty()
                val itemTotal = p1.iapProductPrice.orEmpty()

                val lblOrderStatus = (target as IapOrderDetailsFragment).getString(R.string.ams_label_order_status)
                val lblTransactionDate = target.getString(R.string.ams_label_transaction_order_date)
                val lblOrderTotal = target.getString(R.string.ams_label_order_total)
                val lblProducts = target.getString(R.string.ams_label_products)
                val lblProduct = target.getString(R.string.ams_label_product)
                val lblSubtotal = target.getString(R.string.ams_label_subtotal)

                // The package label is built only when iapProductId is present; otherwise
                // productId is empty.
                val productId = p1.iapProductId?.let { target.getString(R.string.ams_label_package_id, it) }.orEmpty()
                val productTitle = p1.productTitle.orEmpty()
                val productPrice = p1.iapProductPrice.orEmpty()
                val platform = p1.paymentPlatform
                // Only a platform equal to ios in any letter case gives iap_ios. Null or any other
                // value, e.g. android or web, gives iap_android.
                val platformType = if ((platform ?: "").lowercase().equals("ios", false)) "iap_ios" else "iap_android"
                val productUrl = target.getString(R.string.ams_label_website)

                val productItem = AMSOrderProductItem(
                    productId,
                    productTitle,
                    null,
                    productPrice,
                    true,
                    platform,
                    platformType,
                    productUrl
                )

                // The last flag is true for every status except completed in any letter case, so
                // Completed gives false and an empty status gives true.
                val orderDetailsValue = AMSIapOrderDetailsValue(
                    orderIdText,
                    verificationStatusCapitalized,
                    currentDate,
                    itemDate,
                    itemTotal,
                    lblOrderStatus,
                    lblTransactionDate,
                    lblOrderTotal,
                    lblProducts,
                    lblProduct,
                    lblSubtotal,
                    listOf(productItem),
                    !verificationStatus.equals("completed", ignoreCase = true)
                )

                val orderDetailsBinding = target.binding as FragmentIapOrderDetailsBinding
                val composeView = orderDetailsBinding.orderDetailsComposeView
                // Each call replaces the ComposeView's content, rendering the order through
                // ComposeContent wrapped in a composable lambda.
                composeView.setContent(
                    composableLambdaInstance(925704637, true, ComposeContent(orderDetailsValue, 2))
                        as @Composable () -> Unit
                )
                return Unit
            }
            15 -> {
                p1 as String
                // Shows p1 as a short toast. requireContext throws if the fragment is no longer
                // attached.
                Toast.makeText((target as MessageFragment).requireContext(), p1, Toast.LENGTH_SHORT).show()
                return Unit
            }
            16 -> {
                p1 as String
                Toast.makeText((target as NoticeFragment).requireContext(), p1, Toast.LENGTH_SHORT).show()
                return Unit
            }
            17 -> {
                // Only a successful (2xx) Retrofit response calls onRequestSuccess. Any other
                // response is ignored here, with no message.
                if ((p1 as Response<*>).isSuccessful) {
                    (target as RequestFragment).onRequestSuccess()
                }
                return Unit
            }
            18 -> {
                p1 as Resource<*>?
                target as PageListFragment
                when (p1) {
                    is Resource.Success<*> -> {
                        val value = p1.value
                        try {
                            // The page payload is re-serialised with Gson and passed to
                            // renderPages as JSON. An exception in serialising or rendering shows
                            // the time-out view instead of propagating.
                            val json = Gson().toJson(value)
                            target.renderPages(json)
                        } catch (e: Exception) {
                            val binding = target.binding as FragmentPageListComposeBinding
                            binding.custAllPagesView.showTimeOut()
                        }
                    }
                    is Resource.Failure -> {
                        // The time-out view is shown with a connection, or without one in a
                        // non-debug build. Only a debug build without a connection calls
                        // onRefreshButtonClick instead.
                        if (CommonUtils.checkForInternet(target.requireContext())) {
                            val binding = target.binding as FragmentPageListComposeBinding
                            binding.custAllPagesView.showTimeOut()
                        } else if (target.isDebugBuild) {
                            target.onRefreshButtonClick()
                        } else {
                            val binding = target.binding as FragmentPageListComposeBinding
                            binding.custAllPagesView.showTimeOut()
                        }
                    }
                    else -> {
                        val binding = target.binding as FragmentPageListComposeBinding
                        binding.custAllPagesView.showTimeOut()
                    }
                }
                // Runs after every branch, so the progress bar is hidden whatever the result.
                val binding = target.binding as FragmentPageListComposeBinding
                binding.custAllPagesView.hideProgressBar()
                return Unit
            }
            19 -> {
                p1 as Resource<*>?
                target as PostCategoryFragment
                // A stopped fragment or destroyed view returns at once. This skips both the result
                // handling and finishLoading.
                if (target.isStopped || target.isViewDestroyed) {
                    return Unit
                }
                when (p1) {
                    is Resource.Success<*> -> {
                        val value = p1.value
                        // The untyped payload is round-tripped through JSON into List<Categories>.
                        // TypeToken keeps the generic element type, which a plain class literal
                        // would lose.
                        val json = Gson().toJson(value)
                        try {
                            val type = object : TypeToken<List<Categories>>() {}.type
                            val categories: List<Categories> = Gson().fromJson(json, type)
                            AppLogger.log("${categories.size}e")
                            // All four collections are replaced before rebuilding, so categories
                            // from an earlier load never mix with this one.
                            target.categoryMap = HashMap()
                            target.categoryList = ArrayList()
                            target.sortedGroups = ArrayList()
                            target.levelMap = HashMap()

                            var index = 0
                            while (index < categories.size) {
                                val category = categories[index]
                                // A duplicate id overwrites the earlier map entry. A null id
                                // throws, and the catch below only prints it, so the collections
                                // stay partly filled and showCategories is not called.
                                target.categoryMap[category.id!!] = category
                                target.addCategory(category, 0)
                                index++
                            }

                            // Runs after every category has been added; levelMap[0] is read only
                            // after it.
                            target.buildLevels()

                            // A missing level 0 leaves sortedGroups empty, so showCategories
                            // receives an empty list.
                            val categoriesMap = target.levelMap[0] as HashMap<String, ArrayList<Categories?>?>?
                            if (categoriesMap != null) {
                                for ((_, values) in categoriesMap) {
                                    target.sortedGroups.add(values)
                                }
                            }

                            if (target.sortedGroups.size > 1) {
                                // Groups are ordered by the name of their first category. A group
                                // that is empty or whose first name is null sorts before named
                                // ones, because compareBy places null first.
                                target.sortedGroups.sortWith(compareBy { it?.firstOrNull()?.name })
                            }

                            target.showCategories(target.sortedGroups as ArrayList<ArrayList<Categories>>)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Failure -> {
                        // The connection and build checks are the same as in case 18, but this
                        // view calls showNoTimeOut.
                        if (CommonUtils.checkForInternet(target.requireContext())) {
                            val binding = target.binding as FragmentPostCategoryComposeBinding
                            binding.custAllPagesView.showNoTimeOut()
                        } else if (target.isDebugBuild) {
                            target.onRefreshButtonClick()
                        } else {
                            val binding = target.binding as FragmentPostCategoryComposeBinding
                            binding.custAllPagesView.showNoTimeOut()
                        }
                    }
                    else -> {
                        target.requireActivity()
                        AppLogger.log("Error - Please try again later!")
                        val binding = target.binding as FragmentPostCategoryComposeBinding
                        binding.custAllPagesView.showNoTimeOut()
                    }
                }
                // Runs after every branch that passed the early return, including a caught parsing
                // failure.
                target.finishLoading()
                return Unit
            }
            20 -> {
                p1 as String
                CommonUtils.showLogs("Inside on search click")
                target as SearchFragment
                // search() takes no argument, so the query is stored on the fragment first.
                target.searchQuery = p1
                target.search()
                return Unit
            }
            21 -> {
                p1 as Resource<*>?
                if (p1 == null) {
                    return Unit
                }
                target as ResetPasswordFragment
                val binding = target.binding as FragmentChangePasswordBinding
                binding.progressBar.visibility = View.GONE
                // Any Resource that is neither Success nor Failure throws
                // NoWhenBranchMatchedException, instead of being ignored as in the other cases.
                when (p1) {
                    is Resource.Success<*> -> {
                        target.showAlert(
                            "Password Reset",
                            "Your password has been reset successfully. Please log in again with your new password.",
                            "Login",
                            false,
                            false,
                            TargetDispatchAction(target, 17)
                        )
                    }
                    is Resource.Failure -> {
                        // A failure shows the error body's message when present and falls back to
                        // errorMessage otherwise.
                        target.showAlert(null, p1.errorBody?.message ?: p1.errorMessage, null, true, true, null)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            else -> {
                // This is the fallback for case 9 and every other unlisted caseId, so p1 must be
                // an Int. 0 shows the tablet dialog with call and cancel labels and a
                // FragmentAction; any other value shows the mobile dialog with one label and no
                // action.
                p1 as Int
                target as CancelSubscriptionFragment
                if (p1 == 0) {
                    target.showDialog(
                        target.getString(R.string.pure_chat_cancel_subscription_for_tablet_title),
                        target.getString(R.string.pure_chat_cancel_subscription_for_tablet_body),
                        target.getString(R.string.pure_chat_make_call),
                        target.getString(R.string.pure_chat_cancel),
                        FragmentAction(target, 3)
                    )
                } else {
                    target.showDialog(
                        target.getString(R.string.pure_chat_cancel_subscription_for_mobile_title),
                        target.getString(R.string.pure_chat_cancel_subscription_for_mobile_body),
                        target.getString(R.string.pure_chat_make_call_on_mobile),
                        null,
                        null
                    )
                }
                return Unit
            }
        }
    }
}
