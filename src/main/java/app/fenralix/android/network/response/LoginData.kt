package app.fenralix.android.network.response

/**
 * The signed-in user's token, stored as JSON under "login_data".
 */
data class LoginData(
    var token_type: String? = null,
    var access_token: String? = null
)
