package app.fenralix.android.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import callbacks.TargetDispatchAction
import app.fenralix.android.R
import ui.MyAppsFragment

/** Sign-in host for demo builds: the list of apps, and the screens added on top of it. */
class AuthActivity : AppCompatActivity() {

    // The top fragment in the container, which is the one the user sees.
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        // Only on a fresh start; after recreation the fragment manager restores the list, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            // The extras, FromStartUp among them, go on to the apps list.
            val fragment = MyAppsFragment()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commit()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back from a chosen app, the apps list is loaded again.
        TargetDispatchAction(this, 9).invoke()
    }

    /**
     * Adds over the current screen with a back-stack entry, so Back removes it.
     */
    fun showFragment(fragment: Fragment?) {
        val fragmentManager = supportFragmentManager
        // A commit after the state is saved would throw, so the request is dropped.
        if (fragmentManager.isStateSaved) return
        fragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment!!)
            .addToBackStack(null)
            .commit()
    }
}
