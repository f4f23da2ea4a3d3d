package callbacks

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a Play Task's result to a one-argument function. Case 12 carries an AppUpdateInfo, case 4
 * an age-signals result; both are passed on unchanged.
 */
class TaskSuccessListener(private val fn: (Any?) -> Any?, private val caseId: Int) : OnSuccessListener<Any?> {
    /**
     * The result is passed on as it is, and whatever fn returns is dropped.
     */
    override fun onSuccess(result: Any?) {
        fn(result)
    }
}
