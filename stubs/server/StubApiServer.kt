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

    /** Starts on a free port and returns the base URL. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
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
            if (method == "GET" && path in files) return sendFile(exchange, files.getValue(path))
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
            // Apps are listed before any app (so any master token) is chosen: by the admin token alone.
            if (method == "GET" && path == "/api/apps") {
                val own = apps[exchange.requestHeaders.getFirst("Authorization")?.trim()?.substringAfterLast(' ')]
                return if (own == null) send(exchange, 401, message("Unauthenticated.")) else send(exchange, 200, appsPage(own, query(exchange)))
            }
            if (exchange.requestHeaders.getFirst("AmsMasterToken") !in masterTokens) {
                // The app matches this text to recognise an invalid master token.
                return send(exchange, 419, message("Unauthenticated. Invalid Master token."))
            }
            val user = userOf(exchange)
            when {
                method == "GET" && path == "/api/settings" -> send(exchange, 200, settings.deepCopy().apply { addProperty("init_updated_at", settingsUpdatedAt) })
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
                method == "POST" && (path == "/api/login" || path.startsWith("/api/user/")) -> account(exchange, path, body, user)
                method == "GET" && path.startsWith("/api/orders/") -> {
                    if (user == null) return send(exchange, 401, message("Unauthenticated."))
                    val order = orders[user]?.get(path.substringAfterLast('/')) ?: return send(exchange, 404, message("Order not found."))
                    send(exchange, 200, order)
                }
                method == "POST" && path == "/api/requests" -> {
                    val text = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject.get("message")?.asString.orEmpty()
                    if (text.isBlank()) return send(exchange, 422, message("The message field is required."))
                    supportRequests.add(text)
                    send(exchange, 200, message("Request received."))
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

    // Title search by the filter or search parameter, the category by the categories parameter (a
    // post names its categories), then skip/limit paging; postCount counts all matches.
    private fun postsPage(params: Map<String, String>, user: String?): JsonObject {
        val terms = listOfNotNull(params["filter"], params["search"]).filter { it.isNotBlank() }
        val category = params["categories"]
        val matches = posts.values.filter { post ->
            val title = post.get("title")?.takeIf { !it.isJsonNull }?.asString ?: ""
            terms.all { title.contains(it, ignoreCase = true) } &&
                (category == null || post.getAsJsonArray("categories")?.any { it.asJsonObject.get("id")?.asString == category } == true)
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

    // Plain files (e.g. fonts) that a test gives the server, served at their path without a token.
    private val files = HashMap<String, ByteArray>()

    fun addFile(path: String, bytes: ByteArray) = synchronized(lock) { files[path] = bytes }

    private fun sendFile(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // Accounts (id, name, email, password); a login issues a user token that names its account.
    private val accounts = ArrayList<JsonObject>()
    private val sessions = HashMap<String, JsonObject>()

    fun addAccount(email: String, password: String, name: String) = synchronized(lock) {
        accounts.add(gson.toJsonTree(mapOf("id" to "u${accounts.size + 1}", "name" to name, "email" to email, "password" to password)).asJsonObject)
    }

    fun passwordOf(email: String): String? = synchronized(lock) { accounts.find { it.get("email").asString == email }?.get("password")?.asString }

    private fun account(exchange: HttpExchange, path: String, body: String, user: String?) {
        val fields = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject
        fun field(name: String) = fields.get(name)?.asString.orEmpty()
        val account = if (path == "/api/login") null else user?.let { sessions[it] } ?: return send(exchange, 401, message("Unauthenticated."))
        // Every field the app sends is required.
        fields.keySet().firstOrNull { field(it).isBlank() }?.let {
            val answer = message("The ${it.replace('_', ' ')} field is required.")
            answer.add("errors", gson.toJsonTree(listOf(mapOf("field" to it, "message" to answer.get("message").asString))))
            return send(exchange, 422, answer)
        }
        when (path) {
            "/api/login" -> {
                val match = accounts.find { it.get("email").asString == field("email") && it.get("password").asString == field("password") }
                    ?: return send(exchange, 422, message("These credentials do not match our records."))
                val token = UUID.randomUUID().toString()
                sessions[token] = match
                users.add(token)
                send(exchange, 200, gson.toJsonTree(mapOf("token_type" to "Bearer", "access_token" to token)))
            }
            "/api/user/profile" -> {
                listOf("name", "email").forEach { account!!.addProperty(it, field(it)) }
                send(exchange, 200, account!!.deepCopy().apply { remove("password") })
            }
            "/api/user/change-password" -> {
                if (field("current_password") != account!!.get("password").asString) {
                    return send(exchange, 422, message("The current password is incorrect."))
                }
                account.addProperty("password", field("new_password"))
                send(exchange, 200, message("Password changed."))
            }
            "/api/user/reset-password" -> {
                account!!.addProperty("password", field("password"))
                // A reset ends every session of the account.
                sessions.filterValues { it === account }.keys.forEach { sessions.remove(it); users.remove(it) }
                send(exchange, 200, message("Password reset."))
            }
            else -> send(exchange, 404, message("Not found."))
        }
    }

    private val orders = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val apps = HashMap<String, ArrayList<JsonObject>>()
    val supportRequests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** Adds an order of the user [accessToken]; the JSON must have an "iapOrderId". */
    fun addOrder(accessToken: String, json: String) = synchronized(lock) {
        val order = JsonParser.parseString(json).asJsonObject
        orders.getOrPut(accessToken) { LinkedHashMap() }[order.get("iapOrderId").asString] = order
    }

    /** Adds an app (JSON with a "name") to the admin with token [adminToken]. */
    fun addApp(adminToken: String, json: String) = synchronized(lock) {
        apps.getOrPut(adminToken) { ArrayList() }.add(JsonParser.parseString(json).asJsonObject)
    }

    // Name search, then skip/limit paging; total counts all matches.
    private fun appsPage(own: List<JsonObject>, params: Map<String, String>): JsonObject {
        val matches = own.filter { it.get("name").asString.contains(params["search"].orEmpty(), ignoreCase = true) }
        val skip = params["skip"]?.toIntOrNull() ?: 0
        val answer = JsonObject()
        answer.add("apps", gson.toJsonTree(matches.drop(skip).take(params["limit"]?.toIntOrNull() ?: matches.size)))
        answer.addProperty("total", matches.size)
        return answer
    }

    private val pages = ArrayList<JsonObject>()

    fun addPage(json: String) = synchronized(lock) { pages.add(JsonParser.parseString(json).asJsonObject) }
}
