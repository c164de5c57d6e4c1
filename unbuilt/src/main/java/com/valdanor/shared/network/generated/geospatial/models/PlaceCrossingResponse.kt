/*
 * Declares a model serialized by PlaceCrossingResponseSerializer, with two nested enums.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceCrossingResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceCrossingResponseSerializer::class)
class PlaceCrossingResponse {
    /**
     * Direction and SuppressedReason each use their own plugin-generated serializer, not the outer
     * custom one.
     */
    @Serializable
    enum class Direction

    @Serializable
    enum class SuppressedReason
}
