package up

import applog.AppLogger

import endpoint.ApiClient
import endpoint.ApiFailure
import endpoint.ApiSuccess

import incident.IncidentQueue
import incident.IncidentRow

import iq.IncidentStatus

import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import logging.debug

import rp.DrainQueued
import rp.DrainRetryable
import rp.DrainSent
import rp.DrainState
import rp.DrainUnavailable

import store.WriteFailure

import ys.Loaded
import ys.Unavailable

/** Sends the queued SOS raises to the backend, oldest first, one drain at a time. */
class IncidentRaiser(val deps: Deps) {
    /** What a drain works with. */
    class Deps(
        val queue: IncidentQueue,
        val logger: AppLogger,
    )

    private val draining = Mutex()

    /**
     * Drains the queue. A row is marked InFlight while it is sent and leaves the store once the
     * backend holds it; a failed send puts it back to Pending and ends the drain. Rows found InFlight
     * when no drain runs were left by a process that died mid-send, so they are sent again.
     */
    suspend fun raise(): DrainState {
        if (!draining.tryLock()) {
            return DrainQueued.also(deps.queue::publish)
        }
        try {
            val store = deps.queue.store
            val rows = when (val read = store.snapshot.read()) {
                is Loaded -> read.contents.entries.current().filter { it.kind == IncidentQueue.RAISE_KIND }
                // The caller reads the store after the drain and reports this itself.
                is Unavailable -> return DrainUnavailable(read.reason)
            }
            for (row in rows) {
                if (store.put(row.copy(status = IncidentStatus.InFlight)) is WriteFailure) {
                    return DrainQueued.also(deps.queue::publish)
                }
                when (val answer = ApiClient.post(ROUTE, body(row))) {
                    is ApiSuccess -> store.remove(row.id)
                    is ApiFailure -> {
                        store.put(row.copy(status = IncidentStatus.Pending))
                        return DrainRetryable(answer.reason).also(deps.queue::publish)
                    }
                }
                deps.logger.debug(tag = "IncidentRaiser", message = "Incident ${row.id} reached the backend.")
            }
            return DrainSent(rows.size).also(deps.queue::publish)
        } finally {
            draining.unlock()
        }
    }

    private fun body(row: IncidentRow) = buildJsonObject {
        put("id", row.id)
        put("reason", row.reason)
        put("raisedAtMs", row.queuedAtMs)
    }

    companion object {
        const val ROUTE = "/v1/incidents"
    }
}
