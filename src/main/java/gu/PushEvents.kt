package gu

import kotlinx.coroutines.flow.MutableStateFlow

/** Something the push path hands on: an alert, a refreshed token, an envelope update or another push. */
interface PushEvent

/** The FCM [token] that replaced the previous one. */
data class TokenRefreshed(val token: String) : PushEvent

/** A push that is neither an alert nor a location request, with its raw [data]. */
data class OtherPush(val data: Map<String, String>) : PushEvent

/** The push event flow: the latest event stays readable for a collector that starts later. */
object PushEvents {
    val events = MutableStateFlow<PushEvent?>(null)

    fun publish(event: PushEvent) {
        events.value = event
    }
}
