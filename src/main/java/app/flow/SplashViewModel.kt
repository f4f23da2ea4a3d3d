package app.flow

import androidx.lifecycle.ViewModel

/**
 * Holds the start screen's view model for the flow collectors; adapter and viewModel are the same
 * object.
 */
class SplashViewModel(val viewModel: ViewModel) {
    /**
     * A getter, not a separate field. It always returns the same object as viewModel.
     */
    val adapter: ViewModel get() = viewModel
}
