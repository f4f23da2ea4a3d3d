package agesignals

import callbacks.TargetDispatchFunction
import com.google.android.gms.tasks.OnFailureListener
import util.AppLogger

/**
 * Age signals could not be read (no Play Store, service error): the gate callback gets the
 * fallback so the start goes on.
 */
class AgeSignalsFailureListener(private val callback: TargetDispatchFunction, private val caseId: Int) : OnFailureListener {
    /**
     * Logs the exception, then answers with the fallback so a failed check never blocks the
     * splash.
     */
    override fun onFailure(ex: Exception) {
        AppLogger.log(ex)
        callback.invoke(AgeSignalsFallback)
    }
}
