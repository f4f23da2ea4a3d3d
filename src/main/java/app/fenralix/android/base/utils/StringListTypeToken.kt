/*
 * Captures ArrayList<String> as a full generic type for Gson list parsing.
 */
package app.fenralix.android.base.utils

import com.google.gson.reflect.TypeToken

class StringListTypeToken: TypeToken<ArrayList<String>>() {
}
