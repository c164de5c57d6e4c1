package sos

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.valdanor.tracker.android.safety.SosDrainWorker

import java.util.concurrent.TimeUnit

/** The name of the one SOS drain chain. */
const val SOS_DRAIN_WORK = "sos.drain"

/**
 * Enqueues a drain of the SOS queue. A drain already running may have read the store before the
 * newest raise was queued, so the new run is appended after it rather than dropped.
 */
fun SosDrainWorker.Companion.enqueue(context: Context) {
    val request = OneTimeWorkRequestBuilder<SosDrainWorker>()
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
        .build()
    WorkManager.getInstance(context).enqueueUniqueWork(SOS_DRAIN_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
}
