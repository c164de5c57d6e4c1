// Stand-in for the app's backend, which cannot be had here. It runs on this machine only and serves
// just the routes in [StandInBackend.ROUTES]: a POST keeps the JSON object it is sent (with a
// generated "id" when it has none) and answers it back; a GET answers from what it holds.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** The stand-in backend, listening on localhost at [baseUrl]. */
class StandInBackend private constructor(private val server: HttpServer) {
    private val held = ROUTES.associateWith { CopyOnWriteArrayList<JsonObject>() }

    val baseUrl: String get() = "http://localhost:${server.address.port}"

    /** The objects held under [route], oldest first. */
    fun held(route: String): List<JsonObject> = held.getValue(route).toList()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path.trimEnd('/')
            val route = ROUTES.firstOrNull { path == it || path.startsWith("$it/") }
            val items = route?.let(held::getValue)
            val id = route?.let { path.removePrefix(it).trim('/') }.orEmpty()
            when {
                items == null -> answer(exchange, 404, null)
                exchange.requestMethod == "POST" && id.isEmpty() -> {
                    val sent = try {
                        Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                    } catch (e: IllegalArgumentException) {
                        return answer(exchange, 400, null)
                    }
                    val kept = if ("id" in sent) sent else JsonObject(sent + ("id" to JsonPrimitive(UUID.randomUUID().toString())))
                    items.add(kept)
                    answer(exchange, 201, kept)
                }
                exchange.requestMethod == "GET" && id.isEmpty() -> answer(exchange, 200, JsonArray(items.toList()))
                exchange.requestMethod == "GET" ->
                    items.lastOrNull { (it["id"] as? JsonPrimitive)?.content == id }
                        ?.let { answer(exchange, 200, it) }
                        ?: answer(exchange, 404, null)
                else -> answer(exchange, 405, null)
            }
        }
    }

    private fun answer(exchange: HttpExchange, status: Int, body: JsonElement?) {
        val bytes = body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    companion object {
        /** The routes the app calls. */
        val ROUTES = listOf(
            "/v1/push/registrations",
            "/v1/alert-answers",
            "/v1/location-replies",
            "/v1/incidents",
            "/v1/positions",
            "/v1/analytics/events",
        )

        /** Starts a backend on [port] of localhost (0 picks a free one). */
        fun start(port: Int = 0): StandInBackend {
            val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
            return StandInBackend(server).also {
                server.createContext("/", it::handle)
                server.start()
            }
        }
    }
}
