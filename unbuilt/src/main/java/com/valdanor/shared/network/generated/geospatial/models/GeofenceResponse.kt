/*
 * Declares a model serialized by GeofenceResponseSerializer, with two nested enums.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.GeofenceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = GeofenceResponseSerializer::class)
class GeofenceResponse {
    /**
     * Each nested enum uses its own plugin-generated serializer rather than the outer custom
     * serializer.
     */
    @Serializable
    enum class RejectionReason

    @Serializable
    enum class State
}
