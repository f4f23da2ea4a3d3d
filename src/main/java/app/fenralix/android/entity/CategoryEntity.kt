/*
 * A Room row in the categories table, keyed by a string id. Content and image are stored as JSON
 * text through EntityConverters.
 */
package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.Image

/**
 * Unlike the other entities, every column except content and image is non-null with no default.
 * Room therefore declares those columns NOT NULL, and each constructor call must supply all of
 * them.
 */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "count") val count: Int,
    @ColumnInfo(name = "app_id") val appId: Int,
    @ColumnInfo(name = "user_id") val userId: Int,
    @ColumnInfo(name = "client_id") val clientId: Int,
    @ColumnInfo(name = "content") val content: Content?,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "slug") val slug: String,
    @ColumnInfo(name = "taxonomy") val taxonomy: String,
    @ColumnInfo(name = "parent") val parent: String,
    @ColumnInfo(name = "image") val image: Image?,
    @ColumnInfo(name = "source_file") val sourceFile: String,
    @ColumnInfo(name = "level") val level: Int,
    @ColumnInfo(name = "deleted_at") val deletedAt: String,
    @ColumnInfo(name = "updated_at") val updatedAt: String,
    @ColumnInfo(name = "created_at") val createdAt: String
)
