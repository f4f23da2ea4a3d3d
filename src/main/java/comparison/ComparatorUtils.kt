package comparison

object ComparatorUtils {
    // Null sorts before any value, as in kotlin.comparisons.compareValues.
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = compareValues(a, b)
}
