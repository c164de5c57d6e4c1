/*
 * Trip summary with the fields of TripDetailResponse except routePoints; endTime defaults to null.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TripEntryResponse(
    val date: String,
    val clientTripId: String,
    val startTime: Instant,
    val endTime: Instant? = null,
    val distanceMeters: Double,
    val averageSpeedKph: Double,
)
