package base

import androidx.activity.OnBackPressedCallback

/** Hands back presses to the fragment, which decides whether to close itself or the task. */
class BackCallback(private val fragment: BaseFragment<*, *, *>) : OnBackPressedCallback(true) {
    /**
     * Created enabled (true), so every back press comes here until the callback is disabled or
     * removed.
     */
    override fun handleOnBackPressed() {
        fragment.handleBack()
    }
}
