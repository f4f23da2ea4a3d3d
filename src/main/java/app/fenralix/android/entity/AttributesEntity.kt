/*
 * A Room row in the attributes table, keyed by its string id. The values list is stored in column
 * attribute_values as JSON through the EntityConverters list converters, and an empty default list
 * is written as [] rather than NULL.
 */
package app.fenralix.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.fenralix.android.network.response.Values

@Entity(tableName = "attributes")
data class AttributesEntity(
    @PrimaryKey
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String? = null,
    @ColumnInfo(name = "slug") val slug: String? = null,
    @ColumnInfo(name = "attribute_values") val values: ArrayList<Values> = ArrayList()
)
