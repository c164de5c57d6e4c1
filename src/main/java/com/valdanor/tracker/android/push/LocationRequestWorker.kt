package com.valdanor.tracker.android.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.raltania.R
import com.valdanor.tracker.android.location.PositionUploadService
import cr.LocationFixer
import cr.Reach
import gu.ReplyLedger
import java.util.concurrent.CancellationException
import kotlin.text.Regex
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.context.GlobalContext
import logging.info
import logging.warn
import qp.SharingRepository
import qp.SharingState
import vs.StoreFailure
import applog.AppLogger
import zs.ReplyStore

/**
 * Answers a location request pushed to this device: while sharing is on and the request has not been
 * answered yet, it asks for a fix and, once the fix was reported, records the request as answered.
 */
class LocationRequestWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // The id is null when it is absent or holds other characters. A null id skips both the
        // ledger check and the recording, so such a request is answered on every delivery.
        val incidentId = sanitizeIncidentId(inputData.getString("nid"))
        val outcome = answerRequest(incidentId)
        GlobalContext.get().get<AppLogger>()
            .info("LocationRequestWorker", "A location request run ended $outcome.")
        // Both failure() and success() end the work without a retry. Only Failed is marked as a
        // failure; NoFix, NotSharing and AlreadyAnswered all count as success.
        return if (outcome == Outcome.Failed) Result.failure()
        else Result.success()
    }

    /**
     * The ledger is checked before sharing, so a request that was already answered returns
     * AlreadyAnswered even when sharing is now off.
     */
    private suspend fun answerRequest(incidentId: String?): Outcome {
        // Report only while sharing and only when this request has not already been answered, so a
        // redelivery cannot produce a second upload for the same request.
        if (incidentId != null &&
            ReplyLedger.parse(replyStore().read(ReplyLedger.KEY)).contains(incidentId)
        ) return Outcome.AlreadyAnswered
        val reach = GlobalContext.get().get<SharingRepository>().currentReach()
        if (reach != SharingState.Sharing) return Outcome.NotSharing
        return requestFix(incidentId)
    }

    private suspend fun recordReply(incidentId: String) {
        // The ledger is read, extended and written back under one lock.
        val committed = replyMutex.withLock {
            val store = replyStore()
            store.write(
                ReplyLedger.KEY,
                ReplyLedger.with(store.read(ReplyLedger.KEY), incidentId),
            )
        }
        // A failed write is only logged. The run still ends as Reported.
        if (committed is StoreFailure) {
            GlobalContext.get().get<AppLogger>().warn(
                "LocationRequestWorker",
                "A reported location request could not be recorded (${committed.reason}); a later " +
                    "tap on the same request may upload a second position.",
                null,
            )
        }
    }

    private suspend fun requestFix(incidentId: String?): Outcome {
        // runCatching also catches cancellation, so onFailure rethrows it to let the worker stop
        // instead of logging it as Failed.
        val outcome = runCatching {
            GlobalContext.get().get<LocationFixer>().request(FIX_WINDOW_MS)
        }.fold(
            onSuccess = { reach ->
                when (reach) {
                    Reach.Reported -> Outcome.Reported
                    Reach.NoFix -> Outcome.NoFix
                    // The fixer can still report NotSharing even after the sharing check passed.
                    Reach.NotSharing -> Outcome.NotSharing
                }
            },
            onFailure = { cause ->
                if (cause is CancellationException) throw cause
                GlobalContext.get().get<AppLogger>().warn(
                    "LocationRequestWorker",
                    "A location request could not be answered (${cause::class.simpleName}). Whoever " +
                        "asked is told by their own request timing out; nothing is retried.",
                    null,
                )
                Outcome.Failed
            },
        )
        // The request is marked answered only once its fix was reported.
        if (outcome == Outcome.Reported && incidentId != null) recordReply(incidentId)
        return outcome
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        PositionUploadService.prepare(applicationContext)
        val notification = PositionUploadService.notificationBuilder(applicationContext)
            .setContentTitle(applicationContext.getString(R.string.location_upload_service_title))
            .build()
        return ForegroundInfo(NOTIFICATION_ID, notification, 0)
    }

    private enum class Outcome { Reported, NotSharing, NoFix, AlreadyAnswered, Failed }

    companion object {
        private const val NOTIFICATION_ID = 4202
        /**
         * A fix is waited for at most 15 seconds.
         */
        private const val FIX_WINDOW_MS = 15_000L

        private val replyMutex = Mutex()

        /** Keeps the request id only when it consists of letters, digits and dashes. */
        internal fun sanitizeIncidentId(raw: String?): String? = raw?.takeIf { it.matches(ID_PATTERN) }

        /**
         * matches needs the whole string to fit, and + rejects an empty id.
         */
        private val ID_PATTERN = Regex("[A-Za-z0-9-]+")

        private fun replyStore() = GlobalContext.get().get<ReplyStore>()
    }
}
