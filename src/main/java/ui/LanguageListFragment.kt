/*
 * Lists the languages from AMSLanguageValue().allLanguages as tappable rows in a scrolling column.
 * Every tap goes through onLanguageSelected, which shows a confirmation dialog and runs the
 * callback that matches the button pressed. A left title-bar button is passed to the base class
 * through handleTitleBarLeftButton.
 */
package ui

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.fenralix.android.R
import app.fenralix.android.network.API
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.ui.activities.EmptyActivity
import app.flow.ApiClientFactory
import app.repository.PostsRepository
import base.BaseFragment
import com.obvomex.baselibrary.language.AMSLanguageListener
import com.obvomex.baselibrary.language.AMSLanguageValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import viewmodel.BookmarkAdapter

/**
 * The languages the app can be shown in, by title. A tapped language is confirmed and then
 * downloaded by EmptyActivity, which starts the app again in it.
 */
class LanguageListFragment : BaseFragment<BookmarkAdapter, ViewBinding, PostsRepository>(), AMSLanguageListener {

    override fun getViewModelClass(): Class<BookmarkAdapter> = BookmarkAdapter::class.java

    override fun createRepository(): PostsRepository =
        PostsRepository(ApiClientFactory.buildApi(ApiInterface::class.java), database, networkManager)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val rows = LinearLayout(inflater.context)
        rows.orientation = LinearLayout.VERTICAL
        // Converts 12 dp to pixels. Density 2.0 gives 24 px, while toInt truncates, so density 1.5
        // gives 18 and 1.33 gives 15.
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (language in AMSLanguageValue().allLanguages) {
            val row = TextView(inflater.context)
            row.text = language.title
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                // The dismiss callback is empty, so Cancel only closes the dialog, while OK starts
                // EmptyActivity.
                onLanguageSelected(language.name, language.code, language.title, {}) {
                    // The language code travels under the API.LANG key, with the name and title as
                    // extras. This activity is not finished here.
                    startActivity(Intent(requireContext(), EmptyActivity::class.java).putExtra(API.LANG, language.code)
                        .putExtra("languageName", language.name).putExtra("languageTitle", language.title))
                }
            }
            rows.addView(row)
        }
        // A ScrollView holds exactly one child, so the rows go inside the LinearLayout first.
        val scrollView = ScrollView(inflater.context)
        scrollView.addView(rows)
        return ViewBinding { scrollView }
    }

    override fun onLanguageSelected(
        languageName: String,
        languageCode: String,
        languageTitle: String,
        onBottomSheetDismiss: () -> Unit,
        onLanguageChangeConfirm: () -> Unit,
    ) {
        // The title fills the argument of language_change_confirm. Pressing Back cancels the
        // dialog without calling either callback.
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.language_change_confirm, languageTitle))
            .setPositiveButton(android.R.string.ok) { _, _ -> onLanguageChangeConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onBottomSheetDismiss() }
            .show()
    }

    override fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType) {
        // Passes this fragment along with the button type.
        handleTitleBarLeftButton(leftButton, this)
    }
}
