/*
 * An image reference that holds only its URL.
 */
package app.fenralix.android.network.response

data class Image(
    var url: String? = null
)
