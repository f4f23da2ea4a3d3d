/*
 * Loads a page of posts for PostsRepository, with a bookmark-first order. Online, it calls the
 * API, moves posts whose ids are in bookmarkedIds to the front in that list's order, and caches
 * every returned post as a BookmarkEntity when caching is enabled. Offline, the feed is built only
 * from local bookmarks. Full PostsEntity rows are merged with BookmarkEntity rows, sorted by
 * bookmark order, paged with the "skip" and "limit" options and mapped back into
 * GetAllPagesResponseList objects.
 */
package app.repository

import app.fenralix.android.entity.BookmarkEntity
import app.fenralix.android.entity.PostsEntity
import app.fenralix.android.network.API
import app.fenralix.android.network.response.AttributesData
import app.fenralix.android.network.response.AuthorData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.GetAllPagesResponseList
import app.fenralix.android.network.response.GetAllPostResponse
import app.fenralix.android.network.response.Tags

suspend fun PostsRepository.getAllPosts(query: String?, masterToken: String, filterString: String, option: HashMap<String, String>, bookmarkedIds: ArrayList<String>?): GetAllPostResponse? {
    val headerMap = PostsRepository.buildHeaders(this, query, 2)
    headerMap["AmsMasterToken"] = masterToken
    if (this.networkManager == null || this.networkManager!!.isConnectedToInternet()) {
        val response = this.apiClientFactory.getAllPostsQuery(filterString, headerMap, option)

        // Bookmarked posts go first, in bookmarkedIds order, and the rest keep server order. For
        // example, ids [b,a] with listposts [a,c,b] give [b,a,c]. Ids with no matching post are
        // skipped.
        if (bookmarkedIds != null && bookmarkedIds.isNotEmpty() && response.listposts != null) {
            val postsMap = response.listposts!!.associateBy { it.id }
            val sortedPosts = ArrayList<app.fenralix.android.network.response.GetAllPagesResponseList>()
            for (id in bookmarkedIds) {
                postsMap[id]?.let { sortedPosts.add(it) }
            }
            for (post in response.listposts!!) {
                if (!bookmarkedIds.contains(post.id)) {
                    sortedPosts.add(post)
                }
            }
            response.listposts = sortedPosts
        }

        // The cached bookmarks hold the page after reordering, so all of its posts are stored, not
        // only the bookmarked ones.
        if (this@getAllPosts.cacheBookmarks) {
            val bookmarkList = ArrayList<BookmarkEntity>()
            response.listposts?.forEach { post ->
                bookmarkList.add(PostsRepository.postToBookmark(post))
            }
            this.database?.commonDao()?.insertAllBookmarks(bookmarkList)
        }
        return response
    }
    // Offline mode - bookmark-first feed
    val responseList = ArrayList<GetAllPagesResponseList>()
    val localResponse = GetAllPostResponse()
    // Both options are parsed with toInt, so a non-numeric value throws NumberFormatException. A
    // missing limit falls back to API.POST_LIMIT, and a missing skip falls back to 0.
    var limit = if (option["limit"] != null) option["limit"]!!.toInt() else API.POST_LIMIT
    val skip: Int = if (option["skip"] != null) option["skip"]!!.toInt() else 0
    val dao = this.database?.commonDao()

    // Get bookmarked post IDs
    val bookmarkedPostIds: ArrayList<String>
    // Ids from the caller take precedence. Otherwise every stored bookmark's postId is used, and a
    // missing database yields an empty list.
    if (bookmarkedIds != null) {
        bookmarkedPostIds = bookmarkedIds
    } else {
        bookmarkedPostIds = ArrayList(dao?.getAllBookmarks()?.map { it.postId } ?: emptyList())
    }

    // When no bookmarks exist, return empty list
    if (bookmarkedPostIds.isEmpty()) {
        localResponse.listposts = emptyList()
        localResponse.postCount = 0
        return localResponse
    }

    var posts: MutableList<PostsEntity> = dao?.getBookmarkedPosts(bookmarkedPostIds)?.toMutableList() ?: mutableListOf()
    var bookmarks: MutableList<BookmarkEntity> = dao?.getBookmarksByIds(bookmarkedPostIds)?.toMutableList() ?: mutableListOf()

// 1. Get set of post IDs from the first array
    val postIdSet: Set<String> = posts.map { it.postId }.toSet()

// 2. Convert the first array to the target type
    val mergedList = ArrayList<app.fenralix.android.entity.BookmarkEntity>()
    for (post in posts) {
        mergedList.add(PostsRepository.postsEntityToBookmark(post))
    }

// 3. Add items from the second array if their key doesn't exist on first
    for (bookmark in bookmarks) {
        if (!postIdSet.contains(bookmark.postId)) {
            mergedList.add(bookmark)
        }
    }
    if (mergedList.isNotEmpty()) {
// Preserve bookmark order, then paginate
        val orderIndex: Map<String, Int> = bookmarkedPostIds.withIndex().associate { it.value to it.index }
        val paginatedList = mergedList.sortedBy { orderIndex[it.postId] }.drop(skip).take(limit)

        for (post in paginatedList) {
            responseList.add(
                GetAllPagesResponseList(
                    deletedAt = post.deletedAt,
                    appId = post.appId,
                    userId = post.userId,
                    clientId = post.clientId,
                    type = post.type,
                    title = post.title,
                    slug = post.slug,
                    description = post.description,
                    content = post.content as ArrayList<Content>,
                    excerpt = post.excerpt,
                    featuredMedia = post.featuredMedia,
                    sourceFile = post.sourceFile,
                    commentStatus = post.commentStatus,
                    parentId = post.parentId,
                    status = post.status,
                    level = post.level,
                    monetization = post.monetization as ArrayList<String>,
                    updatedAt = post.updatedAt,
                    createdAt = post.createdAt,
                    _id = post.authorUserId,
                    relatedTo = post.relatedTo,
                    showAuthor = post.showAuthor,
                    showCategories = post.showCategories,
                    showTags = post.showTags,
                    showRelatedPost = post.showRelatedPost,
                    showPublishDate = post.showPublishDate,
                    authorData = AuthorData(
                        post.authorUserId.toString(),
                        name = post.authorName,
                        profileImage = post.authorProfileImage
                    ),
                    overridePostMasterSettings = post.overridePostMasterSettings,
                    postId = post.postId,
                    categories = post.categories as ArrayList<Categories>,
                    isFeatured = post.isFeatured,
                    publishedImmediate = post.publishedImmediate,
                    publishedAt = post.publishedAt,
                    tags = post.tags as ArrayList<Tags>,
                    attributes = post.attributes as ArrayList<String>,
                    attributesData = post.attributesData as ArrayList<AttributesData>,
                    isBookmarked = post.isBookmarked ?: 0,
                )
            )
        }
    }

    // postCount is the total number of bookmark ids, not the page size. For example, 25 ids with
    // skip 20 and limit 10 return 5 posts, with postCount 25.
    localResponse.postCount = bookmarkedPostIds.size
    localResponse.listposts = responseList

    return localResponse
}
