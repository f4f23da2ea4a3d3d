package app.fenralix.android.network.response

/**
 * One content block, e.g. type "paragraph" with its text in value.
 */
data class Content(
    var type: String? = null,
    var value: String? = null
)
