/*
 * A Room row in the tags table, keyed by a string id. Name, slug and count are nullable and
 * default to null.
 */
package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tags")
data class TagsEntity(
    @PrimaryKey
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String? = null,
    @ColumnInfo(name = "slug") val slug: String? = null,
    @ColumnInfo(name = "count") val count: Int? = null
)
