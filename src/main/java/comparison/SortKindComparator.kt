package comparison

import android.view.View
import app.fenralix.android.network.response.settingsResponse.BottomMenuItem
import app.fenralix.android.network.response.settingsResponse.HomeScreenSettings
import app.fenralix.android.network.response.settingsResponse.SocialMenu
import com.obvomex.baselibrary.custompages.AMSPageListValue
import comparison.ComparatorUtils
import entries.SortableEntry
import keys.SortKeyHolder
import positions.PositionReader

// Compares two items in the way selected by the sort kind given at construction.
class SortKindComparator(@JvmField val a: Int) : Comparator<Any> {
    /**
     * The kind number fixes which casts happen; passing items of another type throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any, b: Any): Int = when (this.a) {
        // Plain subtraction of view tops, ordering views top to bottom.
        0 -> (a as View).top - (b as View).top
        1 -> ComparatorUtils.compareNullable(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        2 -> ComparatorUtils.compareNullable(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        3 -> ComparatorUtils.compareNullable(
            PositionReader.asPosition((a as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE,
            PositionReader.asPosition((b as Map<String, Any?>)["position"]) ?: Int.MAX_VALUE
        )
        4 -> ComparatorUtils.compareNullable(
            PositionReader.position(a as Map<String, Any?>),
            PositionReader.position(b as Map<String, Any?>)
        )
        // Arguments are swapped, giving descending sortOrder, e.g. 5 before 3 before 1.
        5 -> ComparatorUtils.compareNullable((b as SortableEntry).sortOrder, (a as SortableEntry).sortOrder)
        6 -> ComparatorUtils.compareNullable((b as SortableEntry).sortOrder, (a as SortableEntry).sortOrder)
        7 -> ComparatorUtils.compareNullable((a as BottomMenuItem).item_position, (b as BottomMenuItem).item_position)
        // Null item_position sorts last here, unlike kinds 7 and 9 where nulls are left to
        // compareNullable.
        8 -> ComparatorUtils.compareNullable((a as SocialMenu).item_position ?: Int.MAX_VALUE, (b as SocialMenu).item_position ?: Int.MAX_VALUE)
        9 -> ComparatorUtils.compareNullable((a as BottomMenuItem).item_position, (b as BottomMenuItem).item_position)
        // Case-insensitive title order, e.g. "apple" before "Banana"; kinds 11 and 12 compare
        // case-sensitively.
        10 -> ComparatorUtils.compareNullable((a as AMSPageListValue).itemTitle?.lowercase(), (b as AMSPageListValue).itemTitle?.lowercase())
        11 -> ComparatorUtils.compareNullable((a as AMSPageListValue).itemTitle, (b as AMSPageListValue).itemTitle)
        12 -> ComparatorUtils.compareNullable((a as AMSPageListValue).itemTitle, (b as AMSPageListValue).itemTitle)
        13 -> ComparatorUtils.compareNullable(
            (a as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem).position ?: 0,
            (b as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem).position ?: 0
        )
        else -> ComparatorUtils.compareNullable((a as SortKeyHolder).key, (b as SortKeyHolder).key)
    }
}
