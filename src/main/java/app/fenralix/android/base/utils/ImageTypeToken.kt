/*
 * Captures the Image type so Gson can parse JSON into it.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.Image

import com.google.gson.reflect.TypeToken

class ImageTypeToken : TypeToken<Image>() {
}
