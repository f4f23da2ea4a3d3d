package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.FeaturedMedia

/**
 * A page of the app (the pages list).
 */
@Entity(tableName = "pages")
data class PagesEntity(
    @PrimaryKey
    @ColumnInfo(name = "page_id") val pageId: String,
    @ColumnInfo(name = "title") val title: String? = null,
    @ColumnInfo(name = "slug") val slug: String? = null,
    @ColumnInfo(name = "content") val content: ArrayList<Content> = ArrayList(),
    @ColumnInfo(name = "featured_media") val featuredMedia: FeaturedMedia? = null,
    @ColumnInfo(name = "parent_id") val parentId: String? = null,
    @ColumnInfo(name = "status") val status: String? = null,
    @ColumnInfo(name = "level") val level: Int? = null,
    @ColumnInfo(name = "updated_at") val updatedAt: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: String? = null
)
