package screens

import android.content.Intent

/** A dialog button action of [fragment]; case 3 is "make call", which opens the phone dialer. */
class FragmentAction(private val fragment: CancelSubscriptionFragment, private val caseId: Int) : () -> Unit {
    override fun invoke() {
        if (caseId == 3) {
            // ACTION_DIAL with no number opens an empty dialer and needs no call permission.
            fragment.startActivity(Intent(Intent.ACTION_DIAL))
        }
    }
}
