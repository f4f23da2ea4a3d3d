/*
 * Bottom menu entry; only its position is modelled.
 */
package app.fenralix.android.network.response.settingsResponse

data class BottomMenuItem(
    var item_position: Int? = null
)
