package com.valdanor.shared.platform.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes

import geofence.TriggeredGeofence

import tracking.GeofenceCrossing
import tracking.GeofenceErrorCode
import tracking.GeofenceErrorUpdate
import tracking.GeofenceEventBus
import tracking.GeofenceTransitionType
import tracking.LocationResult

import status.StatusCodes

import conversion.LocationConverter

import events.GeofenceEvent

/**
 * Receives a geofence transition as a broadcast and publishes it to [GeofenceEventBus].
 */
class GeofenceTransitionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intents with neither a geofence list nor an error code become null and are dropped
        // without publishing anything.
        val event = intent.toGeofenceEvent() ?: return

        // -1 is the default when the error extra is absent. Any other value is reported as an
        // error, and no crossing is published for that broadcast.
        if (event.errorCode != -1) {
            val error = when (event.errorCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> GeofenceErrorCode.LocationServicesDisabled
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> GeofenceErrorCode.RegionBudgetExceeded
                GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION ->
                    GeofenceErrorCode.PermissionInsufficient
                else -> GeofenceErrorCode.PlatformError
            }
            // Too many pending intents has its own name here but maps to PlatformError above. Codes
            // outside these four take the status library's name.
            val statusName = when (event.errorCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "GEOFENCE_NOT_AVAILABLE"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "GEOFENCE_TOO_MANY_GEOFENCES"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "GEOFENCE_TOO_MANY_PENDING_INTENTS"
                GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION ->
                    "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION"
                else -> StatusCodes.getStatusCodeString(event.errorCode)
            }
            GeofenceEventBus.errorUpdates.publish(GeofenceErrorUpdate(error, "Geofencing error $statusName."))
            return
        }

        // The extras reader has already turned anything other than enter, exit or dwell into -1, so
        // an error-free event with an unknown transition ends here.
        val transition = when (event.transition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTransitionType.Entered
            Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTransitionType.Exited
            Geofence.GEOFENCE_TRANSITION_DWELL -> GeofenceTransitionType.Dwelled
            else -> null
        } ?: return
        // A missing location or a failed conversion leaves the sample null. The timestamp then
        // falls back to the time of receipt.
        val sample = (event.location?.let { LocationConverter.convert(it) } as? LocationResult.Success)?.sample
        // Every crossing from one broadcast shares this single timestamp.
        val occurredAt = sample?.timestamp ?: System.currentTimeMillis()
        val geofences = event.geofences.orEmpty()

        // Publishes one crossing per triggered geofence. An empty or missing list publishes
        // nothing.
        geofences.forEach { geofence ->
            GeofenceEventBus.publish(
                GeofenceCrossing(
                    geofenceId = geofence.requestId,
                    transition = transition,
                    occurredAt = occurredAt,
                    sample = sample
                )
            )
        }

        // Leaving the self-motion fence hands the context to the registered exit handler.
        if (transition == GeofenceTransitionType.Exited && geofences.any { it.requestId == "self.motion" }) {
            GeofenceEventBus.onSelfMotionExit?.invoke(context)
        }
    }
}

/** Reconstructs a [GeofenceEvent] from the raw extras Play Services attaches to its PendingIntent. */
private fun Intent.toGeofenceEvent(): GeofenceEvent? {
    val errorCode = getIntExtra("gms_error_code", -1)
    val transition = getIntExtra("com.google.android.location.intent.extra.transition", -1)
        .let { transitionValue ->
            if (
                transitionValue == Geofence.GEOFENCE_TRANSITION_ENTER ||
                transitionValue == Geofence.GEOFENCE_TRANSITION_EXIT ||
                transitionValue == Geofence.GEOFENCE_TRANSITION_DWELL
            ) transitionValue else -1
        }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    val geofences = (getSerializableExtra("com.google.android.location.intent.extra.geofence_list") as ArrayList<ByteArray>?)
        ?.map(::unmarshalGeofence)
    @Suppress("DEPRECATION")
    val location = getParcelableExtra<Location>("com.google.android.location.intent.extra.triggering_location")

    return if (geofences != null || errorCode != -1) {
        val event = GeofenceEvent(0)
        event.errorCode = errorCode
        event.transition = transition
        event.geofences = geofences
        event.location = location
        event
    } else {
        null
    }
}

/** Play Services serializes each triggered geofence as a marshalled Parcel; we publish only the id. */
private fun unmarshalGeofence(bytes: ByteArray): TriggeredGeofence {
    val parcel = Parcel.obtain()
    parcel.unmarshall(bytes, 0, bytes.size)
    parcel.setDataPosition(0)
    // The geofence is read before recycle, because a recycled parcel returns to the pool and its
    // data is no longer valid.
    val geofence = TriggeredGeofence.CREATOR.createFromParcel(parcel)
    parcel.recycle()
    return geofence
}
