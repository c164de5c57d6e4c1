package com.valdanor.shared.platform.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

import c00.LocationUploadQueue

import et.BackgroundExecutor
import tracking.GeofenceEventBus
import et.LocationPoint
import et.LocationResult2

import g0.toLocationUpdate

class BackgroundLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val result = if (LocationResult.hasResult(intent)) {
            LocationResult.extractResult(intent)
        } else {
            null
        } ?: return

        val allOutcomes = result.locations.map { it.toLocationUpdate() }
        allOutcomes.forEach { update -> GeofenceEventBus.locationUpdates.dispatch(update) }

        // Only LocationResult2 outcomes become upload points; other outcomes are dispatched above
        // but never queued.
        val points = allOutcomes.filterIsInstance<LocationResult2>().map {
            val fix = it.fix
            LocationPoint(
                fix.coordinate.latitude,
                fix.coordinate.longitude,
                fix.timestamp,
                fix.horizontalAccuracy,
                fix.speed,
                fix.bearing,
                fix.altitude,
                fix.verticalAccuracy,
            )
        }
        // Empty batches return before goAsync, so no pending result is left open.
        if (points.isEmpty()) {
            return
        }

        val upload: (Context) -> Unit = { uploadContext -> LocationUploadQueue.enqueue(uploadContext, points) }
        val appContext = context.applicationContext
        // goAsync keeps the broadcast alive until finish, which the finally block reaches even if
        // enqueue throws.
        val pendingResult = goAsync()
        BackgroundExecutor.executor.execute {
            try {
                upload(appContext)
            } finally {
                pendingResult.finish()
            }
        }
    }

    private companion object {
        const val flags = 0
    }
}
