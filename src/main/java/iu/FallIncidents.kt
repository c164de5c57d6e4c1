package iu

import java.util.concurrent.ConcurrentHashMap

/** The incidents that reached this device as fall alerts. */
object FallIncidents {
    private val tracked = ConcurrentHashMap.newKeySet<String>()

    fun track(incidentId: String) {
        tracked.add(incidentId)
    }
}
