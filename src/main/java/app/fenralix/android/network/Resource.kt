package app.fenralix.android.network

import app.fenralix.android.network.response.ErrorBody

/**
 * Result of an API call. Failure is a Resource<Nothing>, so it fits a Resource of any type.
 */
sealed class Resource<out T> {
    /**
     * out T lets a Success of a subtype stand where a Resource of its supertype is expected.
     */
    data class Success<out T>(val value: T) : Resource<T>()

    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ErrorBody?,
        val errorMessage: String = ""
    ) : Resource<Nothing>()
}
