package com.obvomex.baselibrary.homeScreen

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.obvomex.baselibrary.webview.SpeechSynthesisInterface

/**
 * A web page section. The page can read text aloud through the "SpeechSynthesisInterface"
 * JavaScript object, whose speech engine is shut down when the section leaves the screen.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AMSHomeScreenWebView(data: AMSHomeScreenWebViewData, viewportHeightDp: Dp) {
    // A section without a URL draws nothing.
    val url = data.webUrl ?: return
    // Without frameHeight the page takes the full viewport height.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // Needed for the page's script to reach the interface below.
                settings.javaScriptEnabled = true
                val speech = SpeechSynthesisInterface(context)
                // The page calls it by exactly this name.
                addJavascriptInterface(speech, "SpeechSynthesisInterface")
                // Kept on the tag so onRelease can find it. The cast there relies on this.
                tag = speech
                loadUrl(url)
            }
        },
        modifier = Modifier.fillMaxWidth().height(data.frameHeight?.dp ?: viewportHeightDp),
        onRelease = { (it.tag as SpeechSynthesisInterface).destroy() }
    )
}
