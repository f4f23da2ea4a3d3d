package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import repository.ProductDetailsRepository

class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
    // Counts the reload requests; the screens observe it to load their data again.
    val refreshCount = MutableLiveData(0)

    fun refresh() {
        refreshCount.value = (refreshCount.value ?: 0) + 1
    }
}
