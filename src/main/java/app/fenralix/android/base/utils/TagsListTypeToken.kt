/*
 * Captures ArrayList<Tags> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Tags

import com.google.gson.reflect.TypeToken

class TagsListTypeToken : TypeToken<ArrayList<Tags>>() {
}
