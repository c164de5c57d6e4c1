/*
 * Declares a model serialized by ReportPlaceCrossingBodySerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.ReportPlaceCrossingBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = ReportPlaceCrossingBodySerializer::class)
class ReportPlaceCrossingBody {
    /**
     * This Direction is a distinct type from PlaceCrossingResponse.Direction and has its own
     * plugin-generated serializer.
     */
    @Serializable
    enum class Direction
}
