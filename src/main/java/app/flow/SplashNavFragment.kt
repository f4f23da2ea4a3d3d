package app.flow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.fenralix.android.network.API
import app.fenralix.android.ui.activities.HomeActivity

/**
 * Last step of the start: opens the home screen with the splash arguments and closes the start
 * activity, so back does not return to the splash.
 */
class SplashNavFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(requireContext(), HomeActivity::class.java)
        // A missing argument bundle or key yields false, so the home screen always receives a
        // non-null flag.
        intent.putExtra(API.FROM_SPLASH, arguments?.getBoolean(API.FROM_SPLASH) ?: false)
        startActivity(intent)
        // The home screen is started before the start activity finishes.
        requireActivity().finish()
    }
}
