/*
 * One recorded location fix with time, position and accuracy; only speedKph is optional and
 * defaults to null.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class LocationEntryResponse(
    val recordedAt: Instant,
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracyMeters: Double,
    val speedKph: Double? = null,
)
