/*
 * Captures ArrayList<Value> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Value

import com.google.gson.reflect.TypeToken

class ValueListTypeToken : TypeToken<ArrayList<Value>>() {
}
