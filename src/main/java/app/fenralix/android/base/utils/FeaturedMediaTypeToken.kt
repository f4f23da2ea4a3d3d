/*
 * Captures the FeaturedMedia type so Gson can parse JSON into it.
 */
package app.fenralix.android.base.utils

import app.fenralix.android.network.response.FeaturedMedia

import com.google.gson.reflect.TypeToken

class FeaturedMediaTypeToken : TypeToken<FeaturedMedia>() {
}
