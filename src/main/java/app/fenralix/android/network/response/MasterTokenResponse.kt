/*
 * Reply of the master-token call; access_token defaults to empty.
 */
package app.fenralix.android.network.response

data class MasterTokenResponse(
    var access_token: String = "",
    var token_type: String? = null
)
