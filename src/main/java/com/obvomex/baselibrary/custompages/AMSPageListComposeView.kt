package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.fenralix.android.R

/** Page and category list frame: a progress bar while loading and a message when loading failed. */
class AMSPageListComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The bar shows from construction until a message or hideProgressBar hides it. Nothing here
     * shows it again.
     */
    val progressBar = ProgressBar(context)
    val messageView = TextView(context)

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        messageView.gravity = Gravity.CENTER
        messageView.visibility = View.GONE
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    // The request did not answer in time.
    fun showTimeOut() {
        showMessage(R.string.ams_request_timed_out)
    }

    // The request failed for another reason.
    fun showNoTimeOut() {
        showMessage(R.string.ams_something_went_wrong)
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * text is a string resource id. The bar is hidden first, so the message and the bar never show
     * together.
     */
    private fun showMessage(text: Int) {
        hideProgressBar()
        messageView.setText(text)
        messageView.visibility = View.VISIBLE
    }
}
