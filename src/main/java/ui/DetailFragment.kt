package ui

import callbacks.TargetDispatchAction
import app.fenralix.android.network.response.GetAllPagesResponseList

/** The post whose id is in the "post_id" argument, loaded again by the refresh button. */
class DetailFragment : ContentFragment() {
    /**
     * Case 15 here instead of the parent's 12.
     */
    override val refreshAction: () -> Any? get() = TargetDispatchAction(this, 15)

    /**
     * Only posts whose id equals the argument are shown; without the argument, only posts with a
     * null id match.
     */
    override fun render(posts: List<GetAllPagesResponseList>) =
        posts.filter { it.id == arguments?.getString("post_id") }.joinToString("\n") { "${it.title}\n${it.excerpt.orEmpty()}" }
}
