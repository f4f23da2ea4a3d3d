/*
 * Turns post data into BookmarkEntity rows and builds request headers, on top of a
 * SplashRepository built from the same API interface. Both database and networkManager may be
 * null. The companion's members are pure functions with no shared state. postToBookmark fills gaps
 * in a network post: the key is id, then postId, then "", so id null and postId "p1" gives "p1".
 * Its null list fields become empty lists. postsEntityToBookmark copies a stored post across with
 * no fallbacks, so the two paths differ only in how missing values are treated.
 */
package app.repository

import app.fenralix.android.base.AppDatabase
import app.fenralix.android.entity.BookmarkEntity
import app.fenralix.android.entity.PostsEntity
import app.fenralix.android.network.ApiInterface
import app.fenralix.android.network.NetworkManager
import app.fenralix.android.network.response.GetAllPagesResponseList
import repository.SplashRepository

/**
 * Posts and categories, from the API when online and from the database otherwise
 * (getAllPosts and getAllCategories are extension functions in this package). It is also the
 * splash screen's SplashRepository, since the start screen and the post lists share one view model.
 */
class PostsRepository(
    val apiClientFactory: ApiInterface,
    val database: AppDatabase?,
    val networkManager: NetworkManager?
) : SplashRepository(apiClientFactory) {

    // When true, fetched posts and categories are written to the database for offline use.
    var cacheBookmarks = true

    companion object {

        // Called in the default-argument shape (receiver, query, mask); the headers do not depend
        // on the query, and the caller adds the token.
        @JvmStatic
        fun buildHeaders(repository: PostsRepository, query: String?, mask: Int): MutableMap<String, String> {
            // A new map on every call, so a caller that adds entries changes only its own copy.
            // The repository, query and mask arguments do not change the result.
            val headers = HashMap<String, String>()
            // The only entry: it asks the server to answer in JSON.
            headers["Accept"] = "application/json"
            // Returned as a MutableMap so the caller can add more entries before the request.
            return headers
        }

        // The post's id is the bookmark key; _id carries the author id, as the offline feed reads it.
        @JvmStatic
        fun postToBookmark(post: GetAllPagesResponseList): BookmarkEntity =
            BookmarkEntity(
                postId = post.id ?: post.postId ?: "",
                appId = post.appId,
                userId = post.userId,
                clientId = post.clientId,
                type = post.type,
                title = post.title,
                slug = post.slug,
                description = post.description,
                content = post.content ?: ArrayList(),
                excerpt = post.excerpt,
                featuredMedia = post.featuredMedia,
                sourceFile = post.sourceFile,
                commentStatus = post.commentStatus,
                parentId = post.parentId,
                status = post.status,
                level = post.level,
                monetization = post.monetization ?: ArrayList(),
                authorUserId = post._id,
                authorName = post.authorData?.name,
                authorProfileImage = post.authorData?.profileImage,
                relatedTo = post.relatedTo,
                showAuthor = post.showAuthor,
                showCategories = post.showCategories,
                showTags = post.showTags,
                showRelatedPost = post.showRelatedPost,
                showPublishDate = post.showPublishDate,
                overridePostMasterSettings = post.overridePostMasterSettings,
                categories = post.categories ?: ArrayList(),
                isFeatured = post.isFeatured,
                publishedImmediate = post.publishedImmediate,
                publishedAt = post.publishedAt,
                tags = post.tags ?: ArrayList(),
                attributes = post.attributes ?: ArrayList(),
                attributesData = post.attributesData ?: ArrayList(),
                isBookmarked = post.isBookmarked,
                deletedAt = post.deletedAt,
                updatedAt = post.updatedAt,
                createdAt = post.createdAt
            )

        /**
         * Unlike postToBookmark, nothing is defaulted here. Each field passes across as
         * PostsEntity holds it, including the author fields, which are already stored flat.
         */
        @JvmStatic
        fun postsEntityToBookmark(post: PostsEntity): BookmarkEntity =
            BookmarkEntity(
                postId = post.postId,
                appId = post.appId,
                userId = post.userId,
                clientId = post.clientId,
                type = post.type,
                title = post.title,
                slug = post.slug,
                description = post.description,
                content = post.content,
                excerpt = post.excerpt,
                featuredMedia = post.featuredMedia,
                sourceFile = post.sourceFile,
                commentStatus = post.commentStatus,
                parentId = post.parentId,
                status = post.status,
                level = post.level,
                monetization = post.monetization,
                authorUserId = post.authorUserId,
                authorName = post.authorName,
                authorProfileImage = post.authorProfileImage,
                relatedTo = post.relatedTo,
                showAuthor = post.showAuthor,
                showCategories = post.showCategories,
                showTags = post.showTags,
                showRelatedPost = post.showRelatedPost,
                showPublishDate = post.showPublishDate,
                overridePostMasterSettings = post.overridePostMasterSettings,
                categories = post.categories,
                isFeatured = post.isFeatured,
                publishedImmediate = post.publishedImmediate,
                publishedAt = post.publishedAt,
                tags = post.tags,
                attributes = post.attributes,
                attributesData = post.attributesData,
                isBookmarked = post.isBookmarked,
                deletedAt = post.deletedAt,
                updatedAt = post.updatedAt,
                createdAt = post.createdAt
            )
    }
}
