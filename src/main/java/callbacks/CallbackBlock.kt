package callbacks

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Coroutine body that reads this install's push-messaging token and hands it to the callback
 * ("" when it cannot be had).
 */
class CallbackBlock(private val callback: (String) -> Any) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // suspendCoroutine holds the coroutine until the task completes. The listener resumes it
        // once, with the token, or with "" when the task failed or returned null.
        val token = suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result ?: "" else "")
            }
        }
        // Runs only after the token is known. The callback always receives a non-null String.
        callback(token)
    }
}
