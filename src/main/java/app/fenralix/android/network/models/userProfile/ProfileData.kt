package app.fenralix.android.network.models.userProfile

/**
 * The signed-in user's profile, cached as JSON under "user_profile_data".
 */
data class ProfileData(
    var id: String? = null,
    var name: String? = null,
    var email: String? = null
)
