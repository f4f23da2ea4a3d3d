/*
 * Captures ArrayList<AttributesData> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.AttributesData

import com.google.gson.reflect.TypeToken

class AttributesDataListTypeToken : TypeToken<ArrayList<AttributesData>>() {
}
