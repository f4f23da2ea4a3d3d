/*
 * Acts as a callback that, when it receives a successful result, strips the listed keys from a
 * caller-owned bookmark map and then saves a copy of what remains using the splash fragment's
 * context.
 */
package app.flow

import app.fenralix.android.network.APIData
import java.util.ArrayList
import java.util.HashMap

class BookmarkRemovalHandler(
  private val bookmarkKeys: ArrayList<String>,
  private val bookmarks: HashMap<String, Any>,
  private val fragment: SplashFragment,
  private val caseId: Int,
) : Function1<Any?, Unit> {
  override fun invoke(p0: Any?): Unit {
    // A null or non-Boolean argument throws here, before either branch runs.
    val success = p0 as Boolean
    when (caseId) {
      0 -> {
        if (success) {
          for (key in bookmarkKeys) {
            // Removal mutates the caller's map in place, and keys that are absent are simply
            // skipped.
            bookmarks.remove(key)
          }
          // The HashMap constructor copies the entries, so storage receives a snapshot rather than
          // the live map.
          APIData.instance.saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
      }
      else -> {
        if (success) {
          for (key in bookmarkKeys) {
            bookmarks.remove(key)
          }
          APIData.instance.saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
      }
    }
  }
}
