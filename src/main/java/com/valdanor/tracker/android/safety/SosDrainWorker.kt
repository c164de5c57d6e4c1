package com.valdanor.tracker.android.safety

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import iq.IncidentStatus
import org.koin.core.context.GlobalContext
import logging.debug
import rp.DrainQueued
import rp.DrainRetryable
import rp.DrainUnavailable
import up.IncidentRaiser
import ys.Loaded
import ys.Unavailable
import applog.AppLogger

/**
 * Drains the queued SOS raises in the background. It asks WorkManager for
 * another run while a raise is still pending or in flight and the drain
 * ended queued or retryable; otherwise it finishes successfully.
 */
class SosDrainWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    /**
     * The drain runs first, so the store read below reflects what is left after it.
     */
    override suspend fun doWork(): Result {
        val raiser = GlobalContext.get().get<IncidentRaiser>()
        val state = raiser.raise()
        // Is an SOS raise still waiting in the store?
        val queue = raiser.deps.queue
        // Only "incident.raise" rows that are Pending or InFlight count; rows of other kinds never
        // keep the worker retrying.
        val raisePending =
            when (val read = queue.store.snapshot.read()) {
                is Loaded ->
                    read.contents.entries.current().any { row ->
                        row.kind == "incident.raise" &&
                            (row.status == IncidentStatus.Pending || row.status == IncidentStatus.InFlight)
                    }
                is Unavailable -> {
                    // An unreadable store is reported and owes no further run.
                    queue.publish(DrainUnavailable(read.reason))
                    false
                }
            }
        // Both must hold. For example, a pending raise after a DrainQueued result retries, while
        // the same row after any other result ends in success.
        val anotherRunOwed = raisePending && (state is DrainQueued || state is DrainRetryable)
        GlobalContext.get()
            .get<AppLogger>()
            .debug(
                tag = "SosDrainWorker",
                message = "A background SOS drain ended ${state::class.simpleName}; another run is owed: $anotherRunOwed.",
            )
        // Retry follows the work request's backoff policy.
        return if (anotherRunOwed) Result.retry() else Result.success()
    }

    companion object
}
