package app.flow

import app.fenralix.android.network.API
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Nothing is cached, and Retrofit's baseUrl throws unless BASE_URL ends in "/".
 */
object ApiClientFactory {

    // The base URL is read on every call, so a changed API.BASE_URL applies to the next client.
    fun <T> buildApi(cls: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(API.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)
}
