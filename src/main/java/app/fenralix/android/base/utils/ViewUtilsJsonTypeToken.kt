/*
 * Gives Gson the type Any, so JSON parses into generic maps, lists and primitives.
 */
package app.fenralix.android.base.utils

import com.google.gson.reflect.TypeToken

class ViewUtilsJsonTypeToken : TypeToken<Any>() {
}
