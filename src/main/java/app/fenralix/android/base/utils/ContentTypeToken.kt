/*
 * Captures the Content type so Gson can parse JSON into it.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Content

import com.google.gson.reflect.TypeToken

class ContentTypeToken: TypeToken<Content>() {
}
