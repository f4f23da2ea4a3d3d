/*
 * Captures ArrayList<Values> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Values

import com.google.gson.reflect.TypeToken

class ValuesListTypeToken : TypeToken<ArrayList<Values>>() {
}
