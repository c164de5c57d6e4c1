package com.valdanor.shared.feature.location.trip

import kotlinx.serialization.Serializable

/**
 * One GPS sample of a trip. [accuracy] is nullable because a point may carry no accuracy.
 */
@Serializable
data class TripPoint(
    val lat: Double,
    val lng: Double,
    val timestamp: Double,
    val speed: Double,
    val accuracy: Double? = null,
    val seq: Int,
)
