/*
 * Applies bookmark changes to the bookmark list screen as a one-argument callback whose branch is
 * fixed by caseId. Case 0 wipes the stored, view-model and displayed bookmarks, while any other
 * case reloads the stored bookmarks into the view model and the list view.
 */
package app.flow

import app.fenralix.android.databinding.FragmentPostBlogListBinding
import app.fenralix.android.network.APIData
import java.util.ArrayList
import viewmodel.BookmarkAdapter

class BookmarkRefreshHandler(private val fragment: BookmarkListFragment, private val caseId: Int) : Function1<Any?, Unit> {
  override fun invoke(p0: Any?): Unit {
    when (caseId) {
      0 -> {
        // Null and false are both ignored, so the list is cleared only on an explicit true.
        val cleared = p0 as Boolean?
        if (cleared != null && cleared) {
          APIData.instance.setBookmarkData(fragment.requireContext(), ArrayList())
          (fragment.viewModel as BookmarkAdapter).bookmarkList = ArrayList()
          (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(emptyList())
        }
      }
      else -> {
        p0 as Unit
        val updatedList = APIData.instance.getBookmarkData(fragment.requireContext())
        (fragment.viewModel as BookmarkAdapter).setBookmarks(updatedList)
        (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(updatedList)
      }
    }
  }
}
