package app.fenralix.android.network.response

/**
 * Id of the current settings and the time they last changed.
 */
data class InitApiResponse(
    var _id: String? = null,
    var init_updated_at: String? = null
)
