/*
 * Keeps no state of its own and maps caseId to one small transformation of the argument. The cases
 * return a Sequence's iterator, pass the value through, test it for null, build a SQL LIKE clause
 * over one of three columns, or store text in AppLogger.currentText. Case 9 and every unlisted id
 * only require a Boolean and return Unit.
 */
package callbacks

import kotlin.jvm.functions.Function1
import kotlin.sequences.Sequence
import util.AppLogger

/**
 * Stateless callback whose behaviour is picked by caseId.
 */
class StatelessDispatchFunction(
    @JvmField val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            6 -> {
                p1 as Sequence<*>
                return p1.iterator()
            }
            7 -> return p1
            8 -> return p1 == null
            9 -> {
                p1 as Boolean
                return Unit
            }
            10 -> {
                p1 as String
                // Each single quote is doubled so the term stays inside the literal, e.g. it's
                // gives attributes_data LIKE '%it''s%'.
                return "attributes_data LIKE '%${p1.replace("'", "''")}%'"
            }
            11 -> {
                p1 as String
                return "categories LIKE '%${p1.replace("'", "''")}%'"
            }
            12 -> {
                p1 as String
                return "tags LIKE '%${p1.replace("'", "''")}%'"
            }
            13 -> {
                p1 as String
                return p1
            }
            14 -> {
                p1 as String
                AppLogger.currentText = p1
                return Unit
            }
            else -> {
                p1 as Boolean
                return Unit
            }
        }
    }
}
