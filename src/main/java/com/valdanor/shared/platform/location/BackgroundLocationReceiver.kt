/*
 * Converts each location in a fused location broadcast with toLocationUpdate and publishes it on
 * GeofenceEventBus.locationUpdates. It then copies the ConvertedLocation outcomes into
 * LocationPoint values and enqueues them on BackgroundExecutor. goAsync keeps the broadcast alive
 * until the enqueue returns or throws.
 */
package com.valdanor.shared.platform.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

import c00.LocationUploadQueue

import et.BackgroundExecutor
import tracking.GeofenceEventBus
import et.LocationPoint
import et.ConvertedLocation

import g0.toLocationUpdate

class BackgroundLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without a location result returns before anything is published.
        val result = if (LocationResult.hasResult(intent)) {
            LocationResult.extractResult(intent)
        } else {
            null
        } ?: return

        val allOutcomes = result.locations.map { it.toLocationUpdate() }
        allOutcomes.forEach { update -> GeofenceEventBus.locationUpdates.publish(update) }

        // Only ConvertedLocation outcomes become upload points; other outcomes are published above
        // but never queued.
        val points = allOutcomes.filterIsInstance<ConvertedLocation>().map {
            val fix = it.sample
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
        // With no points the receiver returns before goAsync, so no pending result is left open.
        if (points.isEmpty()) {
            return
        }

        // The application context is captured because the enqueue runs after onReceive returns.
        val appContext = context.applicationContext
        val pendingResult = goAsync()
        BackgroundExecutor.executor.execute {
            try {
                LocationUploadQueue.enqueue(appContext, points)
            } finally {
                pendingResult.finish()
            }
        }
    }
}
