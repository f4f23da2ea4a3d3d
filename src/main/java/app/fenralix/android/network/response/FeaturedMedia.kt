/*
 * Media attached to a post, holding its URL and type.
 */
package app.fenralix.android.network.response

data class FeaturedMedia(
    var url: String? = null,
    var type: String? = null
)
