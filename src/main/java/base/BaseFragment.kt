/*
 * Base for the app's screens: it binds a view, builds a view model through ViewModelFactory from a
 * repository the subclass supplies, and handles back presses and fragment navigation according to
 * which host activity it sits in. Setup runs in a fixed order: onCreate registers the back
 * callback and opens the database and network manager, onCreateView inflates the binding, runs
 * initViews and only then creates viewModel, and onViewCreated starts network observation and
 * posts onReady under HomeActivity. The back callback is re-added on resume or show and removed on
 * pause, hide or destroy, so a paused or hidden fragment drops it.
 */
package base

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.fenralix.android.MainActivity
import app.fenralix.android.base.AppDatabase
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.fenralix.android.network.NetworkManager
import app.fenralix.android.network.RemoteDataSource
import app.fenralix.android.ui.activities.AuthActivity
import app.fenralix.android.ui.activities.HomeActivity
import flow.FlowFragment
import com.obvomex.baselibrary.language.AMSLanguageValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.NetworkViewModel
import com.obvomex.baselibrary.viewFragment.OnSubFragmentVisibleListener
import core.Repository
import util.AppLogger
import util.LayoutState

/**
 * Subclasses fix VM, B and R through getViewModelClass, createBinding and createRepository; the
 * repository must be the exact type ViewModelFactory casts to for that VM, or creation throws
 * ClassCastException.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : Repository> : Fragment(), OnSubFragmentVisibleListener
{
    lateinit var database: AppDatabase
    lateinit var networkManager: NetworkManager
    // Built once per fragment instance at construction, before any lifecycle callback runs.
    val remoteDataSource = RemoteDataSource()
    // Read once when the fragment object is constructed, so later changes to
    // LayoutState.isDebugBuild are not seen here.
    val isDebugBuild = LayoutState.isDebugBuild
    var isSetupDone = false

    // Null until onCreate; holding it lets the lifecycle callbacks below remove and re-add the
    // same instance.
    private var backCallback: BackCallback? = null

    // Both are set in onCreateView; viewModel is still unset while initViews runs, and reading
    // either earlier throws UninitializedPropertyAccessException.
    lateinit var viewModel: VM
    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backCallback = BackCallback(this)
        // With this fragment as owner, the dispatcher also drops the callback by itself once the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)

        // Set before onCreateView, so any view setup may use database and networkManager.
        database = AppDatabase.getInstance(requireContext())
        networkManager = NetworkManager(requireContext())
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding must exist before initViews, and viewModel is created only after it, so
        // initViews must not touch viewModel.
        binding = createBinding(inflater, container)
        initViews()
        viewModel = ViewModelProvider(this, ViewModelFactory(createRepository()))[getViewModelClass()]
        // Copies the activity's left-to-right or right-to-left direction onto the inflated root.
        binding.root.layoutDirection = requireActivity().window.decorView.layoutDirection
        return binding.root
    }

    open fun onReady() {}

    // Acts only while visible: with no FROM_BOTTOM argument, or with it set to false, the fragment
    // removes itself; with it true, HomeActivity goes back to home. Any exception is logged, so a
    // failed back press leaves the screen as it is.
    open fun handleBack() {
        val args = arguments
        try {
            if (this.isVisible) {
                if (args != null && args.containsKey(API.FROM_BOTTOM)) {
                    val fromBottom = args.getBoolean(API.FROM_BOTTOM)
                    AppLogger.log("Inside acitvity back base")
                    if (this.isAdded) {
                        if (!fromBottom) {
                            AppLogger.log("Inside acitvity back base 2")
                            removeSelf()
                        } else {
                            // If the host is not a HomeActivity the cast throws, and the fallback
                            // closes the task through MainActivity instead.
                            try {
                                (requireActivity() as HomeActivity).backToHome()
                            } catch (e: Exception) {
                                (requireActivity() as MainActivity).finishAffinity()
                            }
                        }
                    }
                } else {
                    removeSelf()
                }
            }
        } catch (ex: Exception) {
            AppLogger.e(ex)
        }
    }

    open fun initViews() {}

    final override fun onVisibleAgain() {
        Log.d(javaClass.name, "Visible-------------------------------")
        // Flow screens hide the bottom bar, all others show it
        if (this is FlowFragment) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
            }
        } else {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setBottomBarVisibility(View.VISIBLE)
            }
        }
    }

    // Navigation depends on the host: HomeActivity and AuthActivity show the fragment themselves,
    // while MainActivity adds it over fragmentContainer with a back-stack entry so a back press
    // pops it; a null fragment fails at the non-null assertion and is only logged.
    fun addFragment(fragment: Fragment?) {
        try {
            if (this.isAdded) {
                AppLogger.log("Inside add Fragment")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).showFragment(fragment)
                } else if (requireActivity() is MainActivity) {
                    val activity = requireActivity() as MainActivity
                    val fragmentManager = activity.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.add(app.fenralix.android.R.id.fragmentContainer, fragment!!)
                    fragmentTransaction.addToBackStack(null)
                    // Committing after state is saved throws IllegalStateException, so in that
                    // state the transaction is left uncommitted.
                    if (!fragmentManager.isStateSaved) {
                        fragmentTransaction.commit()
                    }
                } else if (requireActivity() is AuthActivity) {
                    (requireActivity() as AuthActivity).showFragment(fragment)
                }
            }
        } catch (ex: Exception) {
            AppLogger.e(ex)
        }
    }

    // Outside HomeActivity the given fragment is not used; the parent manager pops its top
    // back-stack entry instead.
    fun removeFragment(fragment: Fragment) {
        try {
            if (this.isAdded) {
                AppLogger.log("Inside Remove")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).removeFragment(fragment)
                } else {
                    parentFragmentManager.popBackStack()
                }
            }
        } catch (e: Exception) {
            AppLogger.e(e)
        }
    }

    // Does nothing outside HomeActivity, so handleBack cannot close screens hosted by other
    // activities.
    fun removeSelf() {
        if (this.isAdded) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).removeFragment(this)
            }
        }
    }

    // Outside HomeActivity only BACK has an effect, popping the parent back stack; every other
    // button type is ignored.
    fun handleTitleBarLeftButton(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        try {
            if (this.isAdded) {
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).setTitleBarLeftButton(leftButton, fragment)
                } else {
                    if (leftButton == AMSTitleBar.LeftButtonType.BACK) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.e(e)
        }
    }

    abstract fun createRepository(): R

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun getViewModelClass(): Class<VM>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set again on the final view, which may differ from the binding root if a subclass
        // replaces it.
        requireView().layoutDirection = requireActivity().window.decorView.layoutDirection
        AppLogger.log("layout in Fragment - ${requireView().layoutDirection}")

        Log.e("Class", "${javaClass.name} VIEW CREATED")

        if (this.isAdded) {
            if (requireActivity() is HomeActivity) {
                // The network monitor calls onReady again when the connection returns, for this
                // view's lifetime.
                ViewModelProvider(requireActivity()).get(NetworkViewModel::class.java).networkConnection?.observe(
                    viewLifecycleOwner) { callbacks.TargetDispatchFunction(this, 6).invoke(it) }

                // Posting runs onReady after the current frame's work, once the view is attached;
                // outside HomeActivity this method never calls onReady.
                view.post({
                    onReady()
                })
            }
        }
    }

    // Returns the name of the language matching the settings' default, or an empty string when
    // nothing matches or an error occurs. Example: default_language "en_US" gives "en", two
    // letters, so an entry whose code is "en-GB" matches on "en". When several entries match, the
    // last one wins.
    fun saveDefaultLanguage(): String {
        var defName: String = ""
        var defTitle: String = ""
        try {
            val languages = AMSLanguageValue().allLanguages
            val data = APIData.getInstance().getSettingsData(requireContext())
            val lang = data?.general1?.default_language
            val defaultDefLanguage = lang?.split("_")?.get(0)
            if (defaultDefLanguage != null) {
                for (value in languages) {
                    // For a code such as "pt-BR", code becomes "pt" and localCode becomes "ptBR".
                    val code = value.code.split("-")[0]
                    val localCode = value.code.replace("-", "")
                    // Longer settings codes also carry the region, so compare the full code
                    if (defaultDefLanguage.length > 2) {
                        if (localCode.equals(defaultDefLanguage, ignoreCase = true)) {
                            defName = value.name
                            defTitle = value.title
                        }
                    } else {
                        if (code.equals(defaultDefLanguage, ignoreCase = true)) {
                            defName = value.name
                            defTitle = value.title
                        }
                    }
                }
            }
            // Preferences are written only on a match, so an earlier saved default is kept when
            // nothing matches.
            if (defName.isNotEmpty()) {
                requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                ).edit().putString("defLanguageName", defName).apply()
                requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                ).edit().putString("defLanguageTitle", defTitle).apply()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return defName
    }



    final override fun onDestroy() {
        super.onDestroy()
        Log.e(javaClass.name, "DESTROYED")
        // Removes the callback at once instead of waiting for the owner-based removal.
        backCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        Log.e(javaClass.name, "RESUMED")
        // Re-adding makes this callback the most recent one, so the dispatcher asks it first after
        // the fragment returns to the foreground.
        backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
    }

    override fun onPause() {
        super.onPause()
        Log.e(javaClass.name, "PAUSED")
        backCallback?.remove()
    }

    override fun onStart() {
        super.onStart()
        Log.e(javaClass.name, "STARTED")
    }

    override fun onStop() {
        super.onStop()
        Log.e(javaClass.name, "STOPPED")
    }

    // Shown and hidden fragments are not paused, so the callback is toggled here as well to keep a
    // hidden fragment from taking back presses.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
        } else {
            backCallback?.remove()
        }
    }

    final override fun onDetach() {
        super.onDetach()
        Log.e(javaClass.name, "DETACHED")
    }

}
