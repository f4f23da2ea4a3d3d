package app.fenralix.android.network.response

/**
 * An attribute of a post with the values chosen for it.
 */
data class AttributesData(
    var id: String? = null,
    var name: String? = null,
    var values: ArrayList<Value>? = null
)
