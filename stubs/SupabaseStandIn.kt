/*
 * Local stand-in for the Supabase server (a hosted service that can't be had here).
 * It is not Supabase: a small in-memory HTTP server written from the app's own calls, serving
 * PostgREST tables under /rest/v1 (select with eq. filters, upsert, insert, delete, the
 * get_server_time rpc), GoTrue accounts under /auth/v1, object storage under /storage/v1 and
 * HEAD / with a Date header. Tests and the start runner run it in-process on a free port and
 * point the app at it with the system property supabase.url.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

class SupabaseStandIn {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Rows of each table, as the JSON objects that were written. */
    val tables = mutableMapOf<String, MutableList<JsonObject>>()

    private class Account(val id: String, var email: String, var password: String)
    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val objects = mutableMapOf<String, Pair<String, ByteArray>>()

    /** Columns that identify a row, where they are not "id". */
    private val keys = mapOf(
        "saas_pricing" to listOf("plan_code", "duration_months"),
        "allowed_students" to listOf("dni")
    )

    /** Foreign keys: table to (column, referenced table). */
    private val references = mapOf(
        "technicians" to listOf("shop_id" to "shops"),
        "customers" to listOf("shop_id" to "shops"),
        "stock_items" to listOf("shop_id" to "shops"),
        "shop_transactions" to listOf("shop_id" to "shops"),
        "app_orders" to listOf("shop_id" to "shops", "customer_id" to "customers", "technician_id" to "technicians"),
        "used_parts" to listOf("order_id" to "app_orders"),
        "order_logs" to listOf("order_id" to "app_orders")
    )

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): SupabaseStandIn {
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { route(exchange) }
            } catch (e: Exception) {
                reply(exchange, 500, error("XX000", e.toString()))
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Creates an account, as the dashboard of the real server would. */
    fun createUser(email: String, password: String) {
        synchronized(this) { accounts[email.lowercase()] = Account(UUID.randomUUID().toString(), email, password) }
    }

    fun rows(table: String): List<JsonObject> = synchronized(this) { tables[table].orEmpty().map { it.deepCopy() } }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = parseQuery(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        when {
            ex.requestMethod == "HEAD" -> reply(ex, 200, null)
            path == "/rest/v1/rpc/get_server_time" -> reply(ex, 200, JsonPrimitive(DateTimeFormatter.ISO_INSTANT.format(Instant.now())))
            // This stub does not check the apikey or Authorization headers on REST calls, unlike
            // real Supabase, which rejects requests without an API key.
            path.startsWith("/rest/v1/") -> rest(ex, path.removePrefix("/rest/v1/"), query, body)
            path.startsWith("/auth/v1/") -> auth(ex, path.removePrefix("/auth/v1/"), query, body)
            path.startsWith("/storage/v1/object/") -> storage(ex, path.removePrefix("/storage/v1/object/"), body)
            else -> reply(ex, 404, error("PGRST000", "Not found: $path"))
        }
    }

    private fun parseQuery(raw: String?): List<Pair<String, String>> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.map {
            val k = it.substringBefore("=")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun text(e: JsonElement?): String? = when {
        e == null || e.isJsonNull -> null
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }

    private fun matches(row: JsonObject, filters: List<Pair<String, String>>): Boolean = filters.all { (col, cond) ->
        val wanted = cond.substringAfter("eq.")
        val have = text(row.get(col))
        have == wanted || (have != null && have.toDoubleOrNull() != null && have.toDoubleOrNull() == wanted.toDoubleOrNull())
    }

    private fun rest(ex: HttpExchange, table: String, query: List<Pair<String, String>>, body: ByteArray) {
        // The select parameter is dropped and whole rows are returned. Real PostgREST returns only
        // the selected columns.
        val filters = query.filter { it.first != "select" }
        // Only eq. filters are accepted here, and any other operator gets a 400. Real PostgREST
        // also supports operators such as gt., lt. and in.
        filters.firstOrNull { !it.second.startsWith("eq.") }?.let {
            return reply(ex, 400, error("PGRST100", "failed to parse filter (${it.second})"))
        }
        val rows = tables.getOrPut(table) { mutableListOf() }
        when (ex.requestMethod) {
            "GET" -> reply(ex, 200, JsonArray().apply { rows.filter { matches(it, filters) }.forEach { add(it) } })
            "DELETE" -> {
                rows.removeAll { matches(it, filters) }
                reply(ex, 204, null)
            }
            "POST" -> {
                val parsed = JsonParser.parseString(String(body, Charsets.UTF_8))
                val incoming = if (parsed.isJsonArray) parsed.asJsonArray.map { it.asJsonObject } else listOf(parsed.asJsonObject)
                val merge = ex.requestHeaders.getFirst("Prefer").orEmpty().contains("resolution=merge-duplicates")
                val keyCols = keys[table] ?: listOf("id")
                for (row in incoming) {
                    references[table].orEmpty().forEach { (col, parent) ->
                        val ref = text(row.get(col))
                        if (ref != null && tables[parent].orEmpty().none { text(it.get("id")) == ref }) {
                            return reply(ex, 409, error("23503", "insert or update on table \"$table\" violates foreign key constraint \"${table}_${col}_fkey\"",
                                "Key ($col)=($ref) is not present in table \"$parent\"."))
                        }
                    }
                    val keyValues = keyCols.map { text(row.get(it)) }
                    val existing = rows.firstOrNull { r -> keyCols.map { text(r.get(it)) } == keyValues }
                    if (existing == null) {
                        rows.add(row.deepCopy())
                    } else if (merge) {
                        row.entrySet().forEach { (k, v) -> existing.add(k, v ?: JsonNull.INSTANCE) }
                    } else {
                        return reply(ex, 409, error("23505", "duplicate key value violates unique constraint \"${table}_pkey\"",
                            "Key (${keyCols.joinToString()})=(${keyValues.joinToString()}) already exists."))
                    }
                }
                // The reply is always 201 with no body, even when the request's Prefer header asks
                // for return=representation. Real PostgREST returns the written rows in that case.
                reply(ex, 201, null)
            }
            else -> reply(ex, 405, error("PGRST000", "Method not allowed"))
        }
    }

    private fun session(account: Account): JsonObject {
        // The access token is a random UUID, not a JWT, and the session has no expires_in or
        // token_type fields. Real GoTrue issues a signed JWT with those fields.
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return JsonObject().apply {
            addProperty("access_token", token)
            addProperty("refresh_token", UUID.randomUUID().toString())
            add("user", JsonObject().apply {
                addProperty("id", account.id)
                addProperty("email", account.email)
            })
        }
    }

    private fun auth(ex: HttpExchange, path: String, query: List<Pair<String, String>>, body: ByteArray) {
        val json = if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
        val email = text(json.get("email"))?.lowercase()
        when {
            path == "signup" && ex.requestMethod == "POST" -> {
                val password = text(json.get("password")).orEmpty()
                when {
                    email.isNullOrBlank() -> reply(ex, 400, authError(400, "validation_failed", "Email is required"))
                    password.length < 6 -> reply(ex, 422, authError(422, "weak_password", "Password should be at least 6 characters."))
                    accounts.containsKey(email) -> reply(ex, 422, authError(422, "user_already_exists", "User already registered"))
                    else -> {
                        val account = Account(UUID.randomUUID().toString(), email, password)
                        accounts[email] = account
                        reply(ex, 200, session(account))
                    }
                }
            }
            path == "token" && query.contains("grant_type" to "password") -> {
                val account = accounts[email.orEmpty()]
                if (account == null || account.password != text(json.get("password"))) {
                    reply(ex, 400, JsonObject().apply {
                        addProperty("error", "invalid_grant")
                        addProperty("error_description", "Invalid login credentials")
                    })
                } else {
                    reply(ex, 200, session(account))
                }
            }
            // The stub answers 200 but sends no recovery email, unlike real GoTrue.
            path == "recover" -> reply(ex, 200, JsonObject())
            path == "user" && ex.requestMethod == "PUT" -> {
                val account = tokens[ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")]
                    ?: return reply(ex, 401, authError(401, "bad_jwt", "invalid JWT"))
                text(json.get("password"))?.let { account.password = it }
                if (email != null) {
                    accounts.remove(account.email.lowercase())
                    account.email = email
                    accounts[email] = account
                }
                reply(ex, 200, JsonObject().apply {
                    addProperty("id", account.id)
                    addProperty("email", account.email)
                })
            }
            else -> reply(ex, 404, authError(404, "not_found", "Not found"))
        }
    }

    private fun storage(ex: HttpExchange, path: String, body: ByteArray) {
        val decoded = URLDecoder.decode(path, "UTF-8")
        if (ex.requestMethod == "GET" && decoded.startsWith("public/")) {
            val stored = objects[decoded.removePrefix("public/")] ?: return reply(ex, 404, error("404", "Object not found"))
            ex.responseHeaders.add("Content-Type", stored.first)
            ex.sendResponseHeaders(200, stored.second.size.toLong())
            ex.responseBody.write(stored.second)
        } else if (ex.requestMethod == "POST") {
            if (objects.containsKey(decoded) && ex.requestHeaders.getFirst("x-upsert") != "true") {
                return reply(ex, 400, error("409", "The resource already exists"))
            }
            objects[decoded] = (ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream") to body
            reply(ex, 200, JsonObject().apply { addProperty("Key", decoded) })
        } else {
            reply(ex, 405, error("405", "Method not allowed"))
        }
    }

    private fun error(code: String, message: String, details: String? = null) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        addProperty("details", details)
        add("hint", JsonNull.INSTANCE)
    }

    private fun authError(code: Int, errorCode: String, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("error_code", errorCode)
        addProperty("msg", msg)
    }

    private fun reply(ex: HttpExchange, status: Int, body: JsonElement?) {
        ex.responseHeaders.add("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.now().atZone(ZoneOffset.UTC)))
        if (body == null) {
            ex.sendResponseHeaders(status, if (ex.requestMethod == "HEAD" || status == 204) -1 else 0)
            return
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
