package app.fenralix.android.network.response

/**
 * Error body of a failed API call: a top-level message and, for validation errors, a list of them.
 */
data class ErrorBody(
    var message: String = "",
    var errors: List<ErrorItem>? = null
) {
    /**
     * Either field may be missing from the JSON, so both are nullable.
     */
    data class ErrorItem(
        var field: String? = null,
        var message: String? = null
    )
}
