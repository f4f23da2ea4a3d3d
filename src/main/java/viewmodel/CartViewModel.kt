/*
 * Exposes the CartRepository it is built with and adds no state or methods.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.CartRepository

class CartViewModel(val repository: CartRepository) : ViewModel()
