/*
 * One chosen value in an AttributesData values list.
 */
package app.fenralix.android.network.response

data class Value(
    var id: String? = null,
    var name: String? = null
)
