/*
 * Captures ArrayList<Content> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Content

import com.google.gson.reflect.TypeToken

class ContentListTypeToken: TypeToken<ArrayList<Content>>() {
}
