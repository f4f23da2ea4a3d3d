/*
 * Exposes the ReviewsRepository it is built with and adds no state or methods.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.ReviewsRepository

class ReviewsViewModel(val repository: ReviewsRepository) : ViewModel()
