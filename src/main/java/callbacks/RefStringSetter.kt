package callbacks

import app.fenralix.android.MainActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/**
 * Callback that writes its String argument into the shared target reference. caseId picks the
 * branch.
 */
class RefStringSetter(
    @JvmField val target: Ref.ObjectRef<Any?>,
    @JvmField val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val result = Unit
        val target = target
        when (caseId) {
            // Cases 1-3 touch MainActivity.stable before the write, so that class is initialized
            // first. The else branch skips that read.
            1 -> {
                p1 as String
                // static read; makes sure MainActivity is initialized
                MainActivity.stable
                target.element = p1
                return result
            }
            2 -> {
                p1 as String
                MainActivity.stable
                target.element = p1
                return result
            }
            3 -> {
                p1 as String
                MainActivity.stable
                target.element = p1
                return result
            }
            else -> {
                p1 as String
                target.element = p1
                return result
            }
        }
    }
}
