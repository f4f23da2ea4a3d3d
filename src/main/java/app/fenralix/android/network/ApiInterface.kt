/*
 * Retrofit service for the app's backend, created by ApiClientFactory.buildApi against
 * API.BASE_URL, so each relative path here is resolved under that base URL. Every call is a
 * suspend function, and headers are passed per call as a map rather than fixed on the interface.
 * Bodies and responses go through the Gson converter, while calls typed ResponseBody hand back the
 * raw body unparsed.
 */
package app.fenralix.android.network

import app.fenralix.android.network.models.order.OrderListResponse
import app.fenralix.android.network.models.userProfile.ProfileData
import app.fenralix.android.network.response.Categories
import app.fenralix.android.network.response.GetAllPostResponse
import app.fenralix.android.network.response.InitApiResponse
import app.fenralix.android.network.response.LoginData
import app.fenralix.android.network.response.MasterTokenResponse
import app.fenralix.android.network.response.settingsResponse.SettingsResponse
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Remote API. "AmsMasterToken" carries the master token, "Authorization" the user token; an HTTP
 * error is thrown as retrofit2.HttpException.
 */
interface ApiInterface {

    /**
     * Sent with no header map; the body alone is used to obtain the master token.
     */
    @POST("api/master-token")
    suspend fun getMasterToken(@Body body: HashMap<String, String>): MasterTokenResponse

    @GET("api/settings")
    suspend fun getSettings(@HeaderMap headers: Map<String, String>): SettingsResponse

    @GET("api/init")
    suspend fun getInit(@HeaderMap headers: Map<String, String>): InitApiResponse

    /**
     * The reply body is returned raw and not parsed into a model.
     */
    @POST("api/bookmarks/add")
    suspend fun addBookmarks(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): ResponseBody

    @POST("api/bookmarks/remove")
    suspend fun removeBookmarks(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): ResponseBody

    /**
     * The reply is a JSON array, parsed straight into the list.
     */
    @GET("api/categories")
    suspend fun getAllCategories(@HeaderMap headers: MutableMap<String, String>): List<Categories>

    /**
     * filter becomes the "filter" query parameter, and each entry of options is added as a query
     * parameter of its own.
     */
    @GET("api/posts")
    suspend fun getAllPostsQuery(
        @Query("filter") filter: String,
        @HeaderMap headers: MutableMap<String, String>,
        @QueryMap options: HashMap<String, String>
    ): GetAllPostResponse

    @POST("api/login")
    suspend fun login(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): LoginData

    @POST("api/user/change-password")
    suspend fun changePassword(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): ResponseBody

    @POST("api/user/profile")
    suspend fun updateProfile(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): ProfileData

    @POST("api/user/reset-password")
    suspend fun resetPassword(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): ResponseBody

    /**
     * id is substituted into the path and URL-encoded by Retrofit.
     */
    @GET("api/orders/{id}")
    suspend fun getOrder(
        @Path("id") id: String,
        @HeaderMap headers: Map<String, String>
    ): OrderListResponse

    /**
     * Because the return type is wrapped in Response, a non-2xx status comes back in the result
     * instead of being thrown.
     */
    @POST("api/requests")
    suspend fun sendRequest(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): Response<ResponseBody>

    // Apps of the admin signed in to a demo build, by offset.
    @GET("api/apps")
    suspend fun getApps(
        @HeaderMap headers: Map<String, String>,
        @Query("search") search: String,
        @Query("skip") skip: Int,
        @Query("limit") limit: Int
    ): JsonObject

    // A page of the pages (listposts), with skip and limit options; postCount counts them all.
    @GET("api/pages")
    suspend fun getAllPages(
        @HeaderMap headers: MutableMap<String, String>,
        @QueryMap options: HashMap<String, String>
    ): GetAllPostResponse
}
