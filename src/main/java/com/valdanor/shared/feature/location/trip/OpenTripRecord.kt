package com.valdanor.shared.feature.location.trip

import kotlinx.serialization.Serializable

/**
 * The resume record for one live trip, kept so the trip can continue after the app is restarted.
 *
 * @property tripId        id reused on resume.
 * @property trackerId     device tracker id.
 * @property seq           next seq to assign.
 * @property startedWallMs epoch ms of the original start decision.
 * @property triggerLat / triggerLng  the last trigger fix.
 * @property triggerMoving / triggerSpeedKph / triggerArmed / triggerRadiusMeters  the resume-trigger
 *                         snapshot.
 */
@Serializable
data class OpenTripRecord(
    val tripId: String,
    val trackerId: String,
    val seq: Int,
    val startedWallMs: Long,
    val triggerLat: Double,
    val triggerLng: Double,
    val triggerMoving: Boolean,
    val triggerSpeedKph: Double,
    val triggerArmed: Boolean,
    val triggerRadiusMeters: Int,
)
