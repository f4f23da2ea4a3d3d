package app.fenralix.android.network.response

/**
 * One of the values an attribute can take.
 */
data class Values(
    var id: String? = null,
    var name: String? = null,
    var slug: String? = null
)
