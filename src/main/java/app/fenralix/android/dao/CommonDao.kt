/*
 * Declares the Room data access methods for the local posts, pages, categories, tags, attributes
 * and bookmarks tables. Writes use upserts, and reads return entity lists filtered by id, flag,
 * search text or paging. Bookmark state lives in two places: the is_bookmarked column of posts and
 * the separate bookmarks table, each changed by its own methods.
 */
package app.fenralix.android.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery

import app.fenralix.android.entity.AttributesEntity
import app.fenralix.android.entity.BookmarkEntity
import app.fenralix.android.entity.CategoryEntity
import app.fenralix.android.entity.PageDetailsEntity
import app.fenralix.android.entity.PagesEntity
import app.fenralix.android.entity.PostDetailsEntity
import app.fenralix.android.entity.PostsEntity
import app.fenralix.android.entity.TagsEntity

/**
 * Room generates the implementation; every method except getPostsByFilters is suspend.
 */
@Dao
interface CommonDao {
    /**
     * Upsert inserts rows with new primary keys and updates existing ones, so re-syncing the same
     * ids does not fail.
     */
    @Upsert
    suspend fun insertTags(tags:List<TagsEntity>)

    @Upsert
    suspend fun insertPosts(list: List<PostsEntity>)

    /**
     * Filters on the is_bookmarked flag set by updateBookmark; only the value 1 counts.
     */
    @Query("SELECT * FROM posts WHERE is_bookmarked = 1")
    suspend fun getBookmarkPosts(): List<PostsEntity>

    @Upsert
    suspend fun insertPostDetails(postDetails: PostDetailsEntity)

    /**
     * Selects by id list whatever the flag; ids with no row in posts are simply absent from the
     * result.
     */
    @Query("SELECT * FROM posts WHERE post_id IN (:id)")
    suspend fun getBookmarkedPosts(id: ArrayList<String>): List<PostsEntity>

    /**
     * Room expands the list into the IN clause. For example, ids ["5","9"] with isAdded 1 flag
     * both posts so that getBookmarkPosts returns them.
     */
    @Query("UPDATE posts SET is_bookmarked = :isAdded WHERE post_id IN (:id)")
    suspend fun updateBookmark(id: ArrayList<String>, isAdded: Int)

    @Query("SELECT count(*) FROM posts")
    suspend fun getPostsTotalCount(): Int

    /**
     * Not suspend, so it runs on the calling thread, and Room rejects main-thread calls unless the
     * database allows them. The caller builds the SQL, which must return posts columns.
     */
    @RawQuery(observedEntities = [PostsEntity::class])
    fun getPostsByFilters(query: SupportSQLiteQuery): List<PostsEntity>

    /**
     * With limit 20 and offset 40 this returns the 41st to 60th newest posts; getOldestPosts pages
     * in the opposite order.
     */
    @Query("SELECT * FROM posts ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestPosts(limit: Int, offset: Int): List<PostsEntity>

    @Query("SELECT * FROM posts ORDER BY created_at ASC LIMIT :limit OFFSET :offset")
    suspend fun getOldestPosts(limit: Int, offset: Int): List<PostsEntity>


    @Query("SELECT * from pages")
    suspend fun getAllPages(): List<PagesEntity>?

    @Upsert
    suspend fun insertCategories(list: List<CategoryEntity>)

    @Upsert
    suspend fun insertAttributes(list: List<AttributesEntity>)

    @Upsert
    suspend fun insertPages(list: List<PagesEntity>)

    @Upsert
    suspend fun insertAllBookmarks(list: List<BookmarkEntity>)

    @Upsert
    suspend fun insertPageDetails(page: PageDetailsEntity)

    /**
     * Reads the pages table, while getPageDetails reads page_details; insertPages and
     * insertPageDetails fill these separately.
     */
    @Query("SELECT * FROM pages WHERE page_id = :id")
    suspend fun getPageDetailsFromPagesTable(id: String): List<PagesEntity>

    @Query("SELECT * FROM page_details WHERE page_id = :id")
    suspend fun getPageDetails(id: String): List<PageDetailsEntity>

    @Query("SELECT * FROM categories")
    suspend fun getAllCategories(): List<CategoryEntity>

    @Query("SELECT * FROM post_details WHERE post_id = :id")
    suspend fun getPostDetails(id: String): List<PostDetailsEntity>

    @Query("SELECT * FROM posts WHERE post_id = :id")
    suspend fun getPostDetailsFromPostsTable(id: String): List<PostsEntity>

    /**
     * Clears only the pages table; page_details rows stay.
     */
    @Query("DELETE FROM pages")
    suspend fun deleteAllPages()

    @Query("SELECT * FROM attributes")
    suspend fun getAllAttributes(): List<AttributesEntity>

    @Query("SELECT * FROM tags")
    suspend fun getAllTags(): List<TagsEntity>

    /**
     * Matches the text anywhere in name or slug, so "news" matches slug "tech-news"; SQLite LIKE
     * ignores ASCII case. getAllTagsSearch applies the same filter without paging.
     */
    @Query("SELECT * FROM tags WHERE (name LIKE '%' || :searchValue || '%' OR slug LIKE '%' || :searchValue || '%') LIMIT :limit OFFSET :offset")
    suspend fun getTags(limit: Int, offset: Int, searchValue: String): List<TagsEntity>

    /**
     * Rows with is_featured 1 sort before all others; no second key is given, so order inside each
     * group is not defined.
     */
    @Query("SELECT * FROM posts ORDER BY CASE WHEN is_featured=1 THEN 0 ELSE 1 END LIMIT :limit OFFSET :offset")
    suspend fun getFeaturedPosts(limit: Int, offset: Int): List<PostsEntity>


    /**
     * Deletes the bookmark rows for the ids, the same statement as removeBookmark; the
     * is_bookmarked column in posts is left unchanged.
     */
    @Query("DELETE FROM bookmarks WHERE post_id IN (:id)")
    suspend fun updateBookmarkInBookmarksTable(id: ArrayList<String>)

    @Query("SELECT * FROM bookmarks WHERE post_id IN (:id)")
    suspend fun getBookmarksByIds(id: ArrayList<String>): List<BookmarkEntity>

    @Query("SELECT * FROM tags WHERE name LIKE '%' || :searchValue || '%' OR slug LIKE '%' || :searchValue || '%'")
    suspend fun getAllTagsSearch(searchValue: String): List<TagsEntity>

    @Query("DELETE FROM bookmarks WHERE post_id IN (:id)")
    suspend fun removeBookmark(id: ArrayList<String>)

    @Query("SELECT * FROM bookmarks")
    suspend fun getAllBookmarks(): List<BookmarkEntity>
}
