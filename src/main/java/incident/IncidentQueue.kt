package incident

import android.content.Context

import applog.AppLogger

import com.valdanor.tracker.android.safety.SosDrainWorker

import iq.IncidentStatus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import logging.debug

import rp.DrainState

import sos.enqueue

import store.WriteResult
import store.Written

/** The queue of SOS raises waiting for the backend, and the last drain state published for it. */
class IncidentQueue(
    private val context: Context,
    val store: IncidentStore,
    private val logger: AppLogger,
) {
    private val drainState = MutableStateFlow<DrainState?>(null)

    /** The last drain state published, null before any. */
    val published: StateFlow<DrainState?> = drainState.asStateFlow()

    fun publish(state: DrainState) {
        drainState.value = state
        logger.debug(tag = "IncidentQueue", message = "SOS drain state: $state.")
    }

    /** Queues a raise of incident [incidentId] and, once it is stored, enqueues the drain that sends it. */
    fun queueRaise(
        incidentId: String,
        reason: String,
    ): WriteResult {
        val row = IncidentRow(
            id = incidentId,
            kind = RAISE_KIND,
            status = IncidentStatus.Pending,
            reason = reason,
            queuedAtMs = System.currentTimeMillis(),
        )
        val written = store.put(row)
        if (written is Written) {
            SosDrainWorker.enqueue(context)
        }
        return written
    }

    companion object {
        /** The kind of the rows that hold a raise. */
        const val RAISE_KIND = "incident.raise"
    }
}
