package content

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fenralix.android.R
import app.fenralix.android.ui.activities.EmptyActivity

/**
 * The content of EmptyActivity's ComposeView, in the runtime shape of a composable lambda
 * (composer, changed flags). Case 1 is the language download with its progress, case 2 the
 * plain loading screen.
 */
class ComposeContentLambda(
    private val activity: EmptyActivity,
    private val caseId: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Each lambda is created once per instance, not on every invoke.
     */
    private val downloadContent: @Composable () -> Unit = { LanguageDownloadContent(activity) }
    private val loadingContent: @Composable () -> Unit = { LoadingContent() }

    override fun invoke(composer: Composer, changed: Int) {
        // Any caseId other than 1 shows the loading screen.
        val content = if (caseId == 1) downloadContent else loadingContent
        // A composable lambda compiles to a (Composer, Int) function, so it is called as one.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}

@Composable
private fun LanguageDownloadContent(activity: EmptyActivity) {
    // The bar animates toward each new progress value instead of jumping to it.
    val progress = animateFloatAsState(targetValue = activity.downloadProgress.value, label = "download")
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The language title fills the format argument of the string resource.
        Text(text = stringResource(R.string.language_downloading, activity.languageTitle))
        Spacer(modifier = Modifier.height(16.dp))
        // The bar stays empty until the download reports back, then fills up. A finite
        // animation, so the screen also settles in tests that wait for the UI to be idle.
        LinearProgressIndicator(progress = progress.value, modifier = Modifier.fillMaxWidth())
    }
}

@Composable
private fun LoadingContent() {
    // Only a centred loading text, with no progress or animation, so it settles at once.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(R.string.loading))
    }
}
