package app.fenralix.android.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.network.APIData
import app.flow.BookmarkListFragment
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.viewFragment.OnSubFragmentVisibleListener
import prefs.PreferenceUtils
import screens.PageListFragment
import screens.PostCategoryFragment
import ui.HomeFragment
import ui.LanguageListFragment
import ui.LoginFragment
import ui.ProfileFragment

/**
 * Hosts the home screen and the screens opened from it. Screens are stacked in one container:
 * a new one is added over the current one, which is hidden, and removing the top one shows the
 * one below again. The fragments' own back callbacks follow the hidden state.
 */
class HomeActivity : AppCompatActivity() {

    lateinit var bottomBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        bottomBar = findViewById(R.id.bottomBar)
        findViewById<View>(R.id.bottomHome).setOnClickListener { backToHome() }
        findViewById<View>(R.id.bottomBookmarks).setOnClickListener { showBottomScreen(BookmarkListFragment()) }
        findViewById<View>(R.id.bottomCategories).setOnClickListener { showBottomScreen(PostCategoryFragment()) }
        findViewById<View>(R.id.bottomPages).setOnClickListener { showBottomScreen(PageListFragment()) }
        findViewById<View>(R.id.bottomAccount).setOnClickListener {
            // Login state is checked on each tap, so the screen follows a login or logout made
            // since.
            showBottomScreen(if (PreferenceUtils.isLoggedIn(this)) ProfileFragment() else LoginFragment())
        }
        // The language choice is offered only when the settings enable it.
        val languageButton = findViewById<View>(R.id.bottomLanguage)
        // Read once here; a later change of the setting shows only when the activity is created
        // again.
        languageButton.visibility = if (APIData.instance.isLanguageEnabled(this)) View.VISIBLE else View.GONE
        languageButton.setOnClickListener { showBottomScreen(LanguageListFragment()) }

        // Only on a fresh start; a recreated activity gets its fragments back from the fragment
        // manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, HomeFragment())
                .commit()
        }
    }

    // Fragments of the container, in the order they were added; the last one is on top.
    private fun stackedFragments(): List<Fragment> =
        supportFragmentManager.fragments.filter { it.id == R.id.fragmentContainer }

    private fun notifyVisible(fragment: Fragment) {
        (fragment as? OnSubFragmentVisibleListener)?.onVisibleAgain()
    }

    // A screen of the bottom bar: back from it returns home (BaseFragment.handleBack).
    private fun showBottomScreen(fragment: Fragment) =
        showFragment(fragment.apply { arguments = bundleOf(API.FROM_BOTTOM to true) })

    fun showFragment(fragment: Fragment?) {
        val fragmentManager = supportFragmentManager
        // A commit after the state is saved would throw, so the request is dropped.
        if (fragmentManager.isStateSaved) return
        val transaction = fragmentManager.beginTransaction()
        // Every screen is hidden, also one that a pending transaction would show again.
        stackedFragments().forEach { transaction.hide(it) }
        // fragment must not be null; the !! throws otherwise.
        transaction.add(R.id.fragmentContainer, fragment!!)
        // runOnCommit runs once the transaction is applied, so the listener sees the fragment
        // already added.
        transaction.runOnCommit { notifyVisible(fragment) }
        transaction.commit()
    }

    fun removeFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.isStateSaved) return
        val stack = stackedFragments()
        val transaction = fragmentManager.beginTransaction().remove(fragment)
        // Only removing the top screen uncovers another one.
        if (stack.lastOrNull() === fragment) {
            // Example: with [Home, A, B], removing B uncovers A; with only one screen there is
            // none below.
            val previous = stack.getOrNull(stack.size - 2)
            if (previous == null) {
                transaction.commit()
                // Nothing would be left to show, so the activity closes.
                finish()
                return
            }
            transaction.show(previous)
            transaction.runOnCommit { notifyVisible(previous) }
        }
        transaction.commit()
    }

    // Removes every screen above the home screen.
    fun backToHome() {
        // Does nothing when the container is empty.
        stackedFragments().firstOrNull()?.let { backTo(it) }
    }

    // Removes every screen above the given one and shows it.
    fun backTo(target: Fragment) {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.isStateSaved) return
        val stack = stackedFragments()
        val transaction = fragmentManager.beginTransaction()
        // Example: with [Home, A, B, C] and target A, indexOf is 1 and drop(2) removes B and C.
        for (fragment in stack.drop(stack.indexOf(target) + 1)) {
            transaction.remove(fragment)
        }
        transaction.show(target)
        transaction.runOnCommit { notifyVisible(target) }
        transaction.commit()
    }

    fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
    }

    fun setTitleBarLeftButton(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        // Only BACK removes the screen; other left buttons are ignored here.
        if (leftButton == AMSTitleBar.LeftButtonType.BACK) {
            removeFragment(fragment)
        }
    }
}
