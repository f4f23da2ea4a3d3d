package app.fenralix.android

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import callbacks.TargetDispatchAction
import app.fenralix.android.network.API
import app.flow.SplashFragment

/** Launcher: hosts the splash and the screens it adds in fragmentContainer. */
class MainActivity : AppCompatActivity() {

    /**
     * lateinit: set in onCreate from activity_main; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressbar: View
    lateinit var progressOverlay: View
    lateinit var allAps: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        progressbar = findViewById(R.id.progressbar)
        progressOverlay = findViewById(R.id.progressOverlay)
        allAps = findViewById(R.id.allAps)

        // Demo builds can leave the chosen site and go back to the list of apps.
        allAps.visibility = if (API.IS_DEMO) View.VISIBLE else View.GONE
        // Each click builds a new TargetDispatchAction bound to this activity.
        allAps.setOnClickListener { TargetDispatchAction(this, 4).invoke() }

        // After a recreation the fragment manager restores the splash itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, SplashFragment())
                .commit()
        }
    }
}
