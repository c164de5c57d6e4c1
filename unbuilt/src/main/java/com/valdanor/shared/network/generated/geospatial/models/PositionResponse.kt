/*
 * Declares a model serialized by PositionResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PositionResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PositionResponseSerializer::class)
class PositionResponse {
    /**
     * Freshness gets its own plugin-generated serializer, separate from the outer custom one.
     */
    @Serializable
    enum class Freshness
}
