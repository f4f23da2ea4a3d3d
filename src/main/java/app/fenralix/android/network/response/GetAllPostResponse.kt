package app.fenralix.android.network.response

/**
 * One page of posts; postCount is the total number of matching posts.
 */
data class GetAllPostResponse(
    var listposts: List<GetAllPagesResponseList>? = null,
    var postCount: Int = 0
)
