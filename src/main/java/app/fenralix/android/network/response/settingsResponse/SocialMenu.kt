/*
 * Social menu entry; only its position is modelled.
 */
package app.fenralix.android.network.response.settingsResponse

data class SocialMenu(
    var item_position: Int? = null
)
