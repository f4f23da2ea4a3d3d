/*
 * Creates the app's view models for ViewModelProvider, handing each one the single repository
 * given to the factory. The class asked for picks the branch, and the repository is cast to the
 * type that view model needs, so a fragment must pair each view model with its matching
 * repository.
 */
package base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import core.Repository
import repository.BookmarkRepository
import repository.CartRepository
import repository.LoginRepository
import repository.MyOrdersRepository
import repository.ProductDetailsRepository
import repository.ProfileRepository
import repository.ReviewsRepository
import repository.SplashRepository
import viewmodel.BookmarkAdapter
import viewmodel.BookmarkViewModel
import viewmodel.CartViewModel
import viewmodel.LoginViewModel
import viewmodel.MyOrdersViewModel
import viewmodel.ProductDetailsViewModel
import viewmodel.ProfileViewModel
import viewmodel.ReviewsViewModel

class ViewModelFactory(private val repository: Repository) :
    ViewModelProvider.NewInstanceFactory() {

    /**
     * ViewModelProvider calls this only when no view model of that class is stored yet for the
     * owner, so on later view creations the fresh repository goes unused. The first branch whose
     * class is assignable to modelClass is taken.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(BookmarkAdapter::class.java) -> {
                // This branch needs a SplashRepository; any other repository type throws
                // ClassCastException here.
                BookmarkAdapter(
                    repository as SplashRepository
                ) as T
            }
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                LoginViewModel(repository as LoginRepository) as T
            }

            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) -> {
                ProductDetailsViewModel(
                    repository as ProductDetailsRepository
                ) as T
            }

            modelClass.isAssignableFrom(ReviewsViewModel::class.java) -> {
                ReviewsViewModel(
                    repository as ReviewsRepository
                ) as T
            }

            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(repository as ProfileRepository) as T
            }

            modelClass.isAssignableFrom(CartViewModel::class.java) -> {
                CartViewModel(
                    repository as CartRepository
                ) as T
            }

            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> {
                BookmarkViewModel(
                    repository as BookmarkRepository
                ) as T
            }
            modelClass.isAssignableFrom(MyOrdersViewModel::class.java) -> {
                MyOrdersViewModel(repository as MyOrdersRepository) as T
            }
            else -> {
                // Reached for any view model class not listed above, including ones a fragment
                // adds without a matching branch here.
                throw IllegalArgumentException("------ViewModel Class not found!")
            }
        }
    }
}
