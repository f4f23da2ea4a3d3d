package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.fenralix.android.network.response.AttributesData
import app.fenralix.android.network.response.AuthorData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.FeaturedMedia
import app.fenralix.android.network.response.Tags

/**
 * A post's detail screen data, kept for offline reading.
 */
@Entity(tableName = "post_details")
data class PostDetailsEntity(
    @PrimaryKey
    @ColumnInfo(name = "post_id") val postId: String,
    @ColumnInfo(name = "title") val title: String? = null,
    @ColumnInfo(name = "slug") val slug: String? = null,
    @ColumnInfo(name = "description") val description: String? = null,
    @ColumnInfo(name = "content") val content: ArrayList<Content> = ArrayList(),
    @ColumnInfo(name = "featured_media") val featuredMedia: FeaturedMedia? = null,
    @ColumnInfo(name = "author_data") val authorData: AuthorData? = null,
    @ColumnInfo(name = "categories") val categories: ArrayList<Categories> = ArrayList(),
    @ColumnInfo(name = "tags") val tags: ArrayList<Tags> = ArrayList(),
    @ColumnInfo(name = "attributes_data") val attributesData: ArrayList<AttributesData> = ArrayList(),
    @ColumnInfo(name = "published_at") val publishedAt: String? = null,
    @ColumnInfo(name = "updated_at") val updatedAt: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: String? = null
)
