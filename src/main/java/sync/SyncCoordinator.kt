package sync

import analytics.AnalyticsTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Sends what waits for the backend once it has been started: the analytics events still queued. */
class SyncCoordinator(private val tracker: AnalyticsTracker) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    private var started = false

    fun start() {
        started = true
    }

    suspend fun sync() {
        if (started) tracker.flush()
    }
}
