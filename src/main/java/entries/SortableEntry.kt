/*
 * Gives entries an optional sort order, which may be null.
 */
package entries

interface SortableEntry {
    val sortOrder: Int?
}
