package app.fenralix.android.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import callbacks.ThreeValueDispatchFunction
import app.fenralix.android.MainActivity
import app.fenralix.android.R
import app.fenralix.android.dao.CaseDispatchFunction
import app.fenralix.android.network.API
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * Language download screen. The extras name the language (API.LANG = code, "languageName",
 * "languageTitle"); once its model is downloaded the language is stored and the app starts again
 * from MainActivity. Without a language in the extras it goes straight on to MainActivity.
 */
class EmptyActivity : AppCompatActivity() {

    lateinit var cvMain: ComposeView
    var inputValue = ""
    var isCancelled = false
    var languageName = ""
    var languageTitle = ""
    var languageCode = ""

    // Set by the download result (ThreeValueDispatchFunction case 3); the download content shows
    // downloadProgress.
    val isDownloaded: MutableState<Boolean> = mutableStateOf(false)
    val downloadProgress: MutableState<Float> = mutableStateOf(0f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        cvMain = findViewById(R.id.cvMain)

        val bundle = intent.extras
        // Missing extras give empty strings; an empty code means no language was picked.
        languageCode = bundle?.getString(API.LANG).orEmpty()
        languageName = bundle?.getString("languageName").orEmpty()
        languageTitle = bundle?.getString("languageTitle").orEmpty()

        CaseDispatchFunction(5, bundle, this).invoke(languageCode.isNotEmpty())
        if (languageCode.isNotEmpty()) {
            downloadLanguage()
        } else {
            loadScreens()
        }
    }

    private fun downloadLanguage() {
        val onResult = ThreeValueDispatchFunction(isDownloaded, this, downloadProgress, 3)
        // Without internet the failure is reported at once and nothing more is started.
        if (!CommonUtils.checkForInternet(this)) {
            onResult.invoke(false)
            return
        }
        // Stores the language and then reports success through onResult.
        val onDownloaded = ThreeValueDispatchFunction(4, languageCode, this, onResult)
        // Only a language the check reports as present goes on to be stored; otherwise the result
        // is false.
        AMSLanguageUtils.isLanguageAlreadyDownloaded(languageCode) { if (it) onDownloaded.invoke(it) else onResult.invoke(false) }
    }

    // Starts the app again, so every screen is built in the new language.
    fun loadScreens() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops every activity of the old task, so no screen built in the
        // previous language stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The message comes from resources, so it is shown in the language still active.
     */
    @Composable
    fun FallbackContent() {
        Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
            Text(text = stringResource(R.string.language_download_failed))
        }
    }

    override fun onDestroy() {
        // A download that finishes after the screen is gone must not change the language.
        isCancelled = true
        super.onDestroy()
    }
}
