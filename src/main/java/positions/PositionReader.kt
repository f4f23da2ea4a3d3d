package positions

/**
 * Doubles are truncated, so 2.7 becomes 2. A string such as "2.0" gives null.
 */
object PositionReader {
    // Gson reads JSON numbers into maps as Double, so any Number (or numeric String) is accepted.
    fun asPosition(value: Any?): Int? = when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }

    // A missing position sorts last.
    fun position(map: Map<String, Any?>): Int = asPosition(map["position"]) ?: Int.MAX_VALUE
}
