package h0

import android.content.Context

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.valdanor.tracker.android.push.LocationRequestWorker

import gr.EnvelopeUpdate

import gu.OtherPush
import gu.PushEvents

/** Hands on the pushes that draw no alert: other pushes, envelope updates and location requests. */
object PushRouting {
    fun handleOther(context: Context, data: Map<String, String>) {
        PushEvents.publish(OtherPush(data))
    }

    fun handleUpdate(update: EnvelopeUpdate) {
        PushEvents.publish(update)
    }

    /** Enqueues the worker that answers the location request named by the push's "nid" entry. */
    fun requestLocation(context: Context, data: Map<String, String>) {
        val request = OneTimeWorkRequestBuilder<LocationRequestWorker>()
            .setInputData(workDataOf("nid" to data["nid"]))
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }
}
