/*
 * Exposes the BookmarkRepository it is built with and adds no state or methods.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.BookmarkRepository

class BookmarkViewModel(val repository: BookmarkRepository) : ViewModel()
