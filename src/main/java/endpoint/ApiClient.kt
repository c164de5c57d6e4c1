package endpoint

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

import org.koin.core.context.GlobalContext

import settings.AppSettings

/** What one backend call came back with. */
sealed interface ApiResult

/** The backend answered with a 2xx status and this [body] (JsonNull when it was empty). */
data class ApiSuccess(val body: JsonElement) : ApiResult

/** The call failed, for [reason]: no connection, or a status outside 2xx. */
data class ApiFailure(val reason: String) : ApiResult

/** Calls the backend at [ApiHost.baseUrl] with JSON bodies, on the AppSettings dispatcher. */
object ApiClient {
    suspend fun post(path: String, body: JsonElement): ApiResult = call("POST", path, body)

    suspend fun get(path: String): ApiResult = call("GET", path, null)

    private suspend fun call(method: String, path: String, body: JsonElement?): ApiResult =
        withContext(GlobalContext.get().get<AppSettings>().dispatcher) {
            try {
                val connection = URL(ApiHost.baseUrl + path).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    connection.connectTimeout = 15_000
                    connection.readTimeout = 15_000
                    connection.setRequestProperty("Accept", "application/json")
                    if (body != null) {
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/json")
                        connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    }
                    val status = connection.responseCode
                    if (status !in 200..299) {
                        return@withContext ApiFailure("$method $path answered $status")
                    }
                    val text = connection.inputStream.use { it.readBytes().decodeToString() }
                    ApiSuccess(if (text.isBlank()) JsonNull else Json.parseToJsonElement(text))
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                ApiFailure("$method $path failed: ${e.message ?: e.javaClass.simpleName}")
            }
        }
}
