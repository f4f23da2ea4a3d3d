// Stand-in for the app's remote API, which can't be had here: a small HTTP server on 127.0.0.1 that
// serves the endpoints of app.fenralix.android.network.ApiInterface from data it keeps in memory
// (clients, master tokens, settings, posts, categories, users' bookmarks). Point API.BASE_URL at
// baseUrl after start().
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StubApiServer(
    clients: Map<String, String> = emptyMap(),
    settingsJson: String = "{}"
) {
    private val gson = Gson()
    private val lock = Any()
    private val clients = HashMap(clients)
    private val masterTokens = HashSet<String>()
    private val users = HashSet<String>()
    private val posts = LinkedHashMap<String, JsonObject>()
    private val categories = ArrayList<JsonObject>()
    private val bookmarks = HashMap<String, LinkedHashSet<String>>()
    private var settings = JsonObject()
    private var settingsUpdatedAt = ""
    private var server: HttpServer? = null

    /** Paths requested so far, in order (for tests). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    init {
        updateSettings(settingsJson)
    }

    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    /** Starts on a free port (or [port]) and returns the base URL. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, message(e.toString()))
            }
        }
        http.start()
        server = http
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun addClient(clientId: String, clientSecret: String) = synchronized(lock) { clients[clientId] = clientSecret }

    /** Makes a user access token valid; the app sends it as "Authorization: <type> <token>". */
    fun addUser(accessToken: String) = synchronized(lock) { users.add(accessToken) }

    /** Issued master tokens stop being valid, so the next call gets HTTP 419. */
    fun revokeMasterTokens() = synchronized(lock) { masterTokens.clear() }

    /** Adds or replaces a post; the JSON must have an "id". */
    fun addPost(json: String) = synchronized(lock) {
        val post = JsonParser.parseString(json).asJsonObject
        posts[post.get("id").asString] = post
    }

    fun addCategory(json: String) = synchronized(lock) { categories.add(JsonParser.parseString(json).asJsonObject) }

    /** Replaces the settings; a changed settings object gets a new init_updated_at. */
    fun updateSettings(json: String) = synchronized(lock) {
        val next = JsonParser.parseString(json).asJsonObject
        if (!next.has("_id")) next.addProperty("_id", settings.get("_id")?.asString ?: UUID.randomUUID().toString())
        settings = next
        settingsUpdatedAt = System.currentTimeMillis().toString() + "-" + UUID.randomUUID().toString().take(8)
    }

    fun bookmarksOf(accessToken: String): List<String> = synchronized(lock) { bookmarks[accessToken]?.toList() ?: emptyList() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val method = exchange.requestMethod
        requests.add("$method $path")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        synchronized(lock) {
            if (method == "POST" && path == "/api/master-token") {
                val credentials = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject
                val id = credentials.get("client_id")?.asString
                val secret = credentials.get("client_secret")?.asString
                if (id == null || clients[id] == null || clients[id] != secret) {
                    return send(exchange, 401, message("Invalid client credentials."))
                }
                val token = UUID.randomUUID().toString()
                masterTokens.add(token)
                val answer = JsonObject()
                answer.addProperty("access_token", token)
                answer.addProperty("token_type", "Bearer")
                return send(exchange, 200, answer)
            }
            if (exchange.requestHeaders.getFirst("AmsMasterToken") !in masterTokens) {
                // The app matches this text to recognise an invalid master token.
                return send(exchange, 419, message("Unauthenticated. Invalid Master token."))
            }
            val user = userOf(exchange)
            when {
                method == "GET" && path == "/api/settings" -> send(exchange, 200, settings)
                method == "GET" && path == "/api/init" -> {
                    val init = JsonObject()
                    init.add("_id", settings.get("_id"))
                    init.addProperty("init_updated_at", settingsUpdatedAt)
                    send(exchange, 200, init)
                }
                method == "GET" && path == "/api/categories" -> send(exchange, 200, gson.toJsonTree(categories))
                method == "GET" && path == "/api/posts" -> send(exchange, 200, postsPage(query(exchange), user))
                method == "POST" && (path == "/api/bookmarks/add" || path == "/api/bookmarks/remove") -> {
                    if (user == null) return send(exchange, 401, message("Unauthenticated."))
                    val ids = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject.get("post_ids")
                    if (ids == null || !ids.isJsonArray) return send(exchange, 422, message("The post ids field is required."))
                    val saved = bookmarks.getOrPut(user) { LinkedHashSet() }
                    ids.asJsonArray.forEach { if (path.endsWith("add")) saved.add(it.asString) else saved.remove(it.asString) }
                    val answer = message("Bookmarks updated.")
                    answer.add("post_ids", gson.toJsonTree(saved.toList()))
                    send(exchange, 200, answer)
                }
                method == "GET" && path == "/api/pages" -> {
                    val params = query(exchange)
                    val skip = params["skip"]?.toIntOrNull() ?: 0
                    val answer = JsonObject()
                    answer.add("listposts", gson.toJsonTree(pages.drop(skip).take(params["limit"]?.toIntOrNull() ?: pages.size)))
                    answer.addProperty("postCount", pages.size)
                    send(exchange, 200, answer)
                }
                else -> send(exchange, 404, message("Not found."))
            }
        }
    }

    // "Authorization: Bearer <token>" names a known user by its token.
    private fun userOf(exchange: HttpExchange): String? {
        val token = exchange.requestHeaders.getFirst("Authorization")?.trim()?.substringAfterLast(' ') ?: return null
        return if (token in users) token else null
    }

    // Title search by the filter or search parameter, then skip/limit paging; postCount counts all matches.
    private fun postsPage(params: Map<String, String>, user: String?): JsonObject {
        val terms = listOfNotNull(params["filter"], params["search"]).filter { it.isNotBlank() }
        val matches = posts.values.filter { post ->
            val title = post.get("title")?.takeIf { !it.isJsonNull }?.asString ?: ""
            terms.all { title.contains(it, ignoreCase = true) }
        }
        val skip = params["skip"]?.toIntOrNull() ?: 0
        val limit = params["limit"]?.toIntOrNull() ?: matches.size
        val page = JsonArray()
        matches.drop(skip).take(limit).forEach { post ->
            val copy = post.deepCopy()
            val bookmarked = user != null && bookmarks[user]?.contains(post.get("id").asString) == true
            copy.addProperty("isBookmarked", if (bookmarked) 1 else 0)
            page.add(copy)
        }
        val answer = JsonObject()
        answer.add("listposts", page)
        answer.addProperty("postCount", matches.size)
        return answer
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            key to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun message(text: String): JsonObject = JsonObject().apply { addProperty("message", text) }

    private fun send(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private val pages = ArrayList<JsonObject>()

    fun addPage(json: String) = synchronized(lock) { pages.add(JsonParser.parseString(json).asJsonObject) }
}
