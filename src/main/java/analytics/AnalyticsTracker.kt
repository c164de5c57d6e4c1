package analytics

import endpoint.ApiClient
import endpoint.ApiFailure

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import settings.AppSettings

/** An analytics event: its [name] and [params]. */
interface AnalyticsEvent {
    val name: String
    val params: Map<String, String>
}

/**
 * Sends analytics events to the backend while consent allows them. Events that could not be sent
 * wait in order for the next [flush].
 */
class AnalyticsTracker(private val consent: ConsentFlow, settings: AppSettings) {
    private val scope = CoroutineScope(SupervisorJob() + settings.dispatcher)
    private val queued = ConcurrentLinkedQueue<JsonObject>()
    private val sending = Mutex()

    fun track(event: AnalyticsEvent) = record(event.name, event.params)

    /** Queues the event and sends it; without consent it is dropped. */
    fun record(name: String, params: Map<String, String>) {
        if (!consent.analyticsAllowed) return
        queued.add(JsonObject(mapOf("name" to JsonPrimitive(name), "params" to JsonObject(params.mapValues { JsonPrimitive(it.value) }))))
        scope.launch { flush() }
    }

    /** Sends the queued events oldest first, stopping at the first that fails. */
    suspend fun flush() {
        sending.withLock {
            while (true) {
                val event = queued.peek() ?: return
                if (ApiClient.post(ROUTE, event) is ApiFailure) return
                queued.remove(event)
            }
        }
    }

    companion object {
        const val ROUTE = "/v1/analytics/events"
    }
}
