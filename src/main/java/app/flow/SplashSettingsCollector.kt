package app.flow

import viewmodel.BookmarkAdapter

/**
 * Runs until the collecting coroutine is cancelled, since collecting a state flow never completes
 * on its own.
 */
class SplashSettingsCollector(private val owner: SplashViewModel) {
  // Collects the view model's state flow with the collector in mode 0
  suspend fun run(): Unit = (owner.viewModel as BookmarkAdapter).stateFlow
                .collect(SplashCollector(owner, 0))
}
