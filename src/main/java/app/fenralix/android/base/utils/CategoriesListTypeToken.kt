/*
 * Captures ArrayList<Categories> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Categories

import com.google.gson.reflect.TypeToken

class CategoriesListTypeToken : TypeToken<ArrayList<Categories>>() {
}
