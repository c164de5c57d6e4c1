/*
 * Latitude and longitude pair, serialized by kotlinx.serialization under its property names.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class CoordinateResponse(
    val latitude: Double,
    val longitude: Double,
)
