/*
 * Turns a suspend call into a Resource, mapping failures into Resource.Failure by kind: HTTP
 * errors carry the status code, the parsed error body and a message where one is found, timeouts
 * are marked by the first flag, and everything else becomes a bare failure. A 401 also clears the
 * stored login when the user is logged in.
 */
package base

import android.util.Log
import app.fenralix.android.MainApplication
import app.fenralix.android.network.Resource
import app.fenralix.android.network.response.ErrorBody
import com.google.gson.Gson
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import util.SessionState
import retrofit2.HttpException

/**
 * Wraps a suspend call into a Resource and throws only the caller's cancellation. Any other
 * Throwable becomes a Failure whose first flag marks a network timeout.
 */
suspend fun <T : Any> apiCall(call: suspend () -> T): Resource<T> {
    return try {
        Resource.Success(call.invoke())
    } catch (cancellation: CancellationException) {
        // Rethrowing keeps structured concurrency intact; wrapping it would let a cancelled
        // coroutine carry on as if the call had returned.
        throw cancellation
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        when (throwable) {
            is HttpException -> {
                // An unauthorized response ends the stored session
                if (throwable.code() == 401) {
                    // The preferences are cleared and loggedOut posted only once, while the user
                    // is still marked as logged in; later 401s skip this.
                    if (SessionState.isLoggedIn(MainApplication.appContext)) {
                        SessionState.removePreference(MainApplication.appContext, "isLoggedIn")
                        SessionState.removePreference(MainApplication.appContext, "login_data")
                        SessionState.removePreference(MainApplication.appContext, "user_profile_data")
                        SessionState.loggedOut.postValue(System.currentTimeMillis())
                    }
                }
                try {
                    val gson = Gson()
                    // Any failure while reading or parsing the body falls to the outer catch,
                    // which returns a failure with no code or body.
                    val errorResponse =
                        gson.fromJson(throwable.response()?.errorBody()?.charStream(), ErrorBody::class.java)
                    try {
                        // The message is chosen in order: the first entry in errors, then the
                        // top-level message. Example: {"errors":[{"message":"Bad"}],"message":"X"}
                        // gives "Bad".
                        if (!errorResponse.errors?.get(0)?.message.isNullOrEmpty())
                        {
                            Resource.Failure(
                                false, throwable.code(), errorResponse,
                                errorResponse.errors?.get(0)?.message ?: ""
                            )
                        }
                        else if (errorResponse.message.length > 0)
                        {
                            Resource.Failure(false, throwable.code(), errorResponse, errorResponse.message)
                        }
                        else
                        {
                            Resource.Failure(false, throwable.code(), errorResponse)
                        }
                    }
                    catch (ex: Exception)
                    {
                        // Reached when errorResponse is null or errors is an empty list, where
                        // get(0) throws; the code and body are kept but no message is set.
                        Resource.Failure(false, throwable.code(), errorResponse)
                    }
                } catch (ex: Exception) {
                    Log.e("----->", throwable.toString())
                    Resource.Failure(false, null, null)
                }
            }

            is SocketTimeoutException -> {
                Resource.Failure(true, null, null)
            }

            else -> {
                Log.e("------->", throwable.toString())
                Resource.Failure(false, null, null)
            }
        }
    }
}
