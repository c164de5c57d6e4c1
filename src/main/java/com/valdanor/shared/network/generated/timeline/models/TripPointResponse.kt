/*
 * One route point with time, position and accuracy; speedKph alone is optional and defaults to
 * null.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TripPointResponse(
    val recordedAt: Instant,
    val latitude: Double,
    val longitude: Double,
    val speedKph: Double? = null,
    val accuracyMeters: Double,
)
