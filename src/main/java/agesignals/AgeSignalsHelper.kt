package agesignals

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import callbacks.TargetDispatchFunction
import callbacks.ThreeValueDispatchFunction
import app.flow.SplashResultHandler
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.model.AgeSignalsStatus
import com.google.gson.Gson
import callbacks.TaskSuccessListener
import prefs.PreferenceUtils

/**
 * Google Play age signals for the splash. The gate result reaches the handler on the main thread
 * as GateOpened or AgeSignalsFallback.
 */
object AgeSignalsHelper {

    /**
     * One shared Gson, used by saveResult.
     */
    val gson = Gson()
    val mainHandler = Handler(Looper.getMainLooper())

    // Asks Play for access to the age signals; the answer is handled by ThreeValueDispatchFunction
    // kind 2 and every failure falls back.
    fun checkAgeSignals(activity: FragmentActivity, handler: SplashResultHandler) {
        val callback = TargetDispatchFunction(handler, 4)
        val manager = AgeSignalsManagerFactory.create(activity)
        val request = AgeSignalsAccessRequest.builder().setActivity(activity).build()
        // Success and failure listeners share the same gate callback.
        manager.requestAgeSignalsAccess(request)
            .addOnSuccessListener(TaskSuccessListener(ThreeValueDispatchFunction(activity, callback, manager, 2), 4))
            .addOnFailureListener(AgeSignalsFailureListener(callback, 1))
    }

    /**
     * Stores the whole record as one JSON string under the key age_signals_data; by Gson's
     * default, null fields are left out of the text.
     */
    fun saveResult(activity: FragmentActivity, data: AgeSignalsData) {
        PreferenceUtils.saveValue(gson.toJson(data), "age_signals_data", activity)
    }

    /**
     * Same as saveResult.
     */
    fun save(activity: FragmentActivity, data: AgeSignalsData) {
        saveResult(activity, data)
    }

    // The names of the AgeSignalsStatus values
    fun describeStatus(status: Int?): String =
        when (status) {
            // Any other value, null included, reads as UNSPECIFIED.
            AgeSignalsStatus.SHARED -> "SHARED"
            AgeSignalsStatus.NOT_SHARED -> "NOT_SHARED"
            AgeSignalsStatus.VERIFICATION_REQUIRED -> "VERIFICATION_REQUIRED"
            else -> "UNSPECIFIED"
        }

    /**
     * Same as describeStatus, for a non-null status.
     */
    fun mapStatus(status: Int): String = describeStatus(status)
}
