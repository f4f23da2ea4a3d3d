/*
 * Author of a post as the API returns it.
 */
package app.fenralix.android.network.response

data class AuthorData(
    var id: String? = null,
    var name: String? = null,
    var profileImage: String? = null
)
