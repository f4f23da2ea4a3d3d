/*
 * Provides one Comparator whose integer kind, fixed at construction, picks both the type each item
 * is cast to and the field compared. All casts are unchecked, so an item of the wrong type throws
 * ClassCastException during sorting. Views, position maps, SortableEntry, menu items, page list
 * values, header items and SortKeyHolder keys each have their own branch. Null handling differs
 * between the branches.
 */
package comparison

import android.view.View
import app.fenralix.android.network.response.settingsResponse.BottomMenuItem
import app.fenralix.android.network.response.settingsResponse.HomeScreenSettings
import app.fenralix.android.network.response.settingsResponse.SocialMenu
import com.obvomex.baselibrary.custompages.AMSPageListValue
import entries.SortableEntry
import keys.SortKeyHolder
import positions.PositionReader

// Compares two items in the way selected by the sort kind given at construction.
class SortKindComparator(@JvmField val kind: Int) : Comparator<Any> {
    /**
     * Needed for the unchecked casts to Map<String, Any?>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any, b: Any): Int = when (kind) {
        // For example, tops of 120 and 40 give 80, a positive result, so the View nearer the top
        // comes first.
        0 -> (a as View).top - (b as View).top
        // Kinds 1 to 3 are identical. A position that PositionReader cannot read becomes
        // Int.MAX_VALUE, so those maps go after every map with a readable position.
        1 -> compareValues(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        2 -> compareValues(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        3 -> compareValues(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        // Compares PositionReader.position directly, with no fallback for missing values.
        4 -> compareValues(
            PositionReader.position(a as Map<String, Any?>),
            PositionReader.position(b as Map<String, Any?>)
        )
        // Arguments are swapped for descending order: sortOrder 5 sorts before 2. Kind 6 is the
        // same.
        5 -> compareValues((b as SortableEntry).sortOrder, (a as SortableEntry).sortOrder)
        6 -> compareValues((b as SortableEntry).sortOrder, (a as SortableEntry).sortOrder)
        // Kinds 7 and 9 are identical.
        7 -> compareValues((a as BottomMenuItem).item_position, (b as BottomMenuItem).item_position)
        // Null item_position sorts last here, unlike kinds 7 and 9 where nulls are left to
        // compareValues (null first).
        8 -> compareValues((a as SocialMenu).item_position ?: Int.MAX_VALUE, (b as SocialMenu).item_position ?: Int.MAX_VALUE)
        9 -> compareValues((a as BottomMenuItem).item_position, (b as BottomMenuItem).item_position)
        // Lowercasing makes the order case-insensitive, so "apple" precedes "Banana"; null titles
        // sort first.
        10 -> compareValues((a as AMSPageListValue).itemTitle?.lowercase(), (b as AMSPageListValue).itemTitle?.lowercase())
        // Kinds 11 and 12 compare raw titles, where uppercase letters sort before lowercase, so
        // "Banana" precedes "apple".
        11 -> compareValues((a as AMSPageListValue).itemTitle, (b as AMSPageListValue).itemTitle)
        12 -> compareValues((a as AMSPageListValue).itemTitle, (b as AMSPageListValue).itemTitle)
        // A null position counts as 0, so it sorts together with items at position 0.
        13 -> compareValues(
            (a as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem).position ?: 0,
            (b as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem).position ?: 0
        )
        else -> compareValues((a as SortKeyHolder).key, (b as SortKeyHolder).key)
    }
}
