/*
 * Type converters that Room applies to columns whose Kotlin types are lists or response objects,
 * turning each into Gson JSON text on write and back on read. Each stored type has a from/to pair.
 * Reads pass gson.fromJson a Type from a matching token class, which carries the generic element
 * type that a plain class reference would lose. Single-object converters keep null as a SQL NULL
 * in both directions, while the list converters take and return non-null lists.
 */
package app.fenralix.android.entity

import androidx.room.TypeConverter
import app.fenralix.android.base.utils.AttributesDataListTypeToken
import app.fenralix.android.base.utils.AuthorDataTypeToken
import app.fenralix.android.base.utils.CategoriesListTypeToken
import app.fenralix.android.base.utils.ContentListTypeToken
import app.fenralix.android.base.utils.ContentTypeToken
import app.fenralix.android.base.utils.FeaturedMediaTypeToken
import app.fenralix.android.base.utils.ImageTypeToken
import app.fenralix.android.base.utils.StringListTypeToken
import app.fenralix.android.base.utils.TagsListTypeToken
import app.fenralix.android.base.utils.ValuesListTypeToken
import app.fenralix.android.network.response.AttributesData
import app.fenralix.android.network.response.AuthorData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.network.response.Content
import app.fenralix.android.network.response.FeaturedMedia
import app.fenralix.android.network.response.Image
import app.fenralix.android.network.response.Tags
import app.fenralix.android.network.response.Values
import com.google.gson.Gson

/**
 * Room stores the entities' object and list fields as JSON text.
 */
class EntityConverters {
    /**
     * Room creates this class itself, so it needs its public no-argument constructor; each
     * instance holds one Gson.
     */
    private val gson = Gson()

    /**
     * An empty list is written as the text [] and read back as an empty ArrayList, so columns that
     * default to ArrayList() hold text, not NULL.
     */
    @TypeConverter
    fun fromContentList(value: ArrayList<Content>): String = gson.toJson(value)

    @TypeConverter
    fun toContentList(value: String): ArrayList<Content> = gson.fromJson(value, ContentListTypeToken().type)

    @TypeConverter
    fun fromCategoriesList(value: ArrayList<Categories>): String = gson.toJson(value)

    @TypeConverter
    fun toCategoriesList(value: String): ArrayList<Categories> = gson.fromJson(value, CategoriesListTypeToken().type)

    @TypeConverter
    fun fromTagsList(value: ArrayList<Tags>): String = gson.toJson(value)

    @TypeConverter
    fun toTagsList(value: String): ArrayList<Tags> = gson.fromJson(value, TagsListTypeToken().type)

    @TypeConverter
    fun fromAttributesDataList(value: ArrayList<AttributesData>): String = gson.toJson(value)

    @TypeConverter
    fun toAttributesDataList(value: String): ArrayList<AttributesData> =
        gson.fromJson(value, AttributesDataListTypeToken().type)

    /**
     * Serves plain string list columns such as monetization and attributes.
     */
    @TypeConverter
    fun fromStringList(value: ArrayList<String>): String = gson.toJson(value)

    @TypeConverter
    fun toStringList(value: String): ArrayList<String> = gson.fromJson(value, StringListTypeToken().type)

    @TypeConverter
    fun fromValuesList(value: ArrayList<Values>): String = gson.toJson(value)

    /**
     * Serves the attribute_values column of AttributesEntity.
     */
    @TypeConverter
    fun toValuesList(value: String): ArrayList<Values> = gson.fromJson(value, ValuesListTypeToken().type)

    @TypeConverter
    fun fromContent(value: Content?): String? = value?.let { gson.toJson(it) }

    /**
     * A NULL column skips Gson and yields a null Content. Non-null text is parsed with the type
     * from ContentTypeToken.
     */
    @TypeConverter
    fun toContent(value: String?): Content? = value?.let { gson.fromJson(it, ContentTypeToken().type) }

    @TypeConverter
    fun fromImage(value: Image?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toImage(value: String?): Image? = value?.let { gson.fromJson(it, ImageTypeToken().type) }

    @TypeConverter
    fun fromFeaturedMedia(value: FeaturedMedia?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toFeaturedMedia(value: String?): FeaturedMedia? = value?.let { gson.fromJson(it, FeaturedMediaTypeToken().type) }

    /**
     * Used for the author_data column of PostDetailsEntity; null passes through as NULL.
     */
    @TypeConverter
    fun fromAuthorData(value: AuthorData?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toAuthorData(value: String?): AuthorData? = value?.let { gson.fromJson(it, AuthorDataTypeToken().type) }
}
