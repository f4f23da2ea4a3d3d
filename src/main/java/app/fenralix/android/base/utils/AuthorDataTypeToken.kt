/*
 * Captures the AuthorData type so Gson can parse JSON into it.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.AuthorData

import com.google.gson.reflect.TypeToken

class AuthorDataTypeToken : TypeToken<AuthorData>() {
}
