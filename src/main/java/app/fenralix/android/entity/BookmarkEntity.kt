package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.fenralix.android.network.response.AttributesData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.FeaturedMedia
import app.fenralix.android.network.response.Tags

/**
 * A post kept for the offline bookmark feed; same columns as the posts table.
 */
@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey
    @ColumnInfo(name = "post_id") val postId: String,
    @ColumnInfo(name = "app_id") val appId: Int? = null,
    @ColumnInfo(name = "user_id") val userId: Int? = null,
    @ColumnInfo(name = "client_id") val clientId: Int? = null,
    @ColumnInfo(name = "type") val type: String? = null,
    @ColumnInfo(name = "title") val title: String? = null,
    @ColumnInfo(name = "slug") val slug: String? = null,
    @ColumnInfo(name = "description") val description: String? = null,
    @ColumnInfo(name = "content") val content: ArrayList<Content> = ArrayList(),
    @ColumnInfo(name = "excerpt") val excerpt: String? = null,
    @ColumnInfo(name = "featured_media") val featuredMedia: FeaturedMedia? = null,
    @ColumnInfo(name = "source_file") val sourceFile: String? = null,
    @ColumnInfo(name = "comment_status") val commentStatus: Int? = null,
    @ColumnInfo(name = "parent_id") val parentId: String? = null,
    @ColumnInfo(name = "status") val status: String? = null,
    @ColumnInfo(name = "level") val level: Int? = null,
    @ColumnInfo(name = "monetization") val monetization: ArrayList<String> = ArrayList(),
    @ColumnInfo(name = "author_user_id") val authorUserId: String? = null,
    @ColumnInfo(name = "author_name") val authorName: String? = null,
    @ColumnInfo(name = "author_profile_image") val authorProfileImage: String? = null,
    @ColumnInfo(name = "related_to") val relatedTo: String? = null,
    @ColumnInfo(name = "show_author") val showAuthor: Int? = null,
    @ColumnInfo(name = "show_categories") val showCategories: Int? = null,
    @ColumnInfo(name = "show_tags") val showTags: Int? = null,
    @ColumnInfo(name = "show_related_post") val showRelatedPost: Int? = null,
    @ColumnInfo(name = "show_publish_date") val showPublishDate: Int? = null,
    @ColumnInfo(name = "override_post_master_settings") val overridePostMasterSettings: Int? = null,
    @ColumnInfo(name = "categories") val categories: ArrayList<Categories> = ArrayList(),
    @ColumnInfo(name = "is_featured") val isFeatured: Int? = null,
    @ColumnInfo(name = "published_immediate") val publishedImmediate: Int? = null,
    @ColumnInfo(name = "published_at") val publishedAt: String? = null,
    @ColumnInfo(name = "tags") val tags: ArrayList<Tags> = ArrayList(),
    @ColumnInfo(name = "attributes") val attributes: ArrayList<String> = ArrayList(),
    @ColumnInfo(name = "attributes_data") val attributesData: ArrayList<AttributesData> = ArrayList(),
    @ColumnInfo(name = "is_bookmarked") val isBookmarked: Int? = null,
    @ColumnInfo(name = "deleted_at") val deletedAt: String? = null,
    @ColumnInfo(name = "updated_at") val updatedAt: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: String? = null
)
