/*
 * Gives an entry an optional string key, which may be null.
 */
package keys

interface SortKeyHolder {
    val key: String?
}
