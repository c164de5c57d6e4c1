/*
 * One trip with its summary fields and route points. endTime defaults to null when absent, and
 * date stays a plain string.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TripDetailResponse(
    val date: String,
    val clientTripId: String,
    val startTime: Instant,
    val endTime: Instant? = null,
    val distanceMeters: Double,
    val averageSpeedKph: Double,
    val routePoints: List<TripPointResponse>,
)
