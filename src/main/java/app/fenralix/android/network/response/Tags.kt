/*
 * A tag as the API returns it, with its slug.
 */
package app.fenralix.android.network.response

data class Tags(
    var id: String? = null,
    var name: String? = null,
    var slug: String? = null
)
