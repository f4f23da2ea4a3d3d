/*
 * Casts the argument to String and stores it in the shared Ref.ObjectRef, so anyone holding the
 * same ref later reads the last value written. Every caseId branch does exactly this and returns
 * Unit.
 */
package callbacks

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
        when (caseId) {
            1 -> {
                // A null or non-String argument throws here, before target is written, so the ref
                // keeps its previous element.
                p1 as String
                target.element = p1
                return Unit
            }
            2 -> {
                p1 as String
                target.element = p1
                return Unit
            }
            3 -> {
                p1 as String
                target.element = p1
                return Unit
            }
            else -> {
                p1 as String
                target.element = p1
                return Unit
            }
        }
    }
}
