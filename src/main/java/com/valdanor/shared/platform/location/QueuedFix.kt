package com.valdanor.shared.platform.location

import kotlinx.serialization.Serializable

/** A location fix waiting in the queue. */
@Serializable
internal data class QueuedFix(
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracyMeters: Float,
    val altitudeMeters: Double? = null,
    val speedMetersPerSecond: Float? = null,
    val bearingDegrees: Float? = null,
    val timestamp: Long,
)
