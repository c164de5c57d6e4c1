/*
 * Declares a model serialized by HealthResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.HealthResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = HealthResponseSerializer::class)
class HealthResponse {
    /**
     * Status gets its own plugin-generated serializer, separate from the outer custom one.
     */
    @Serializable
    enum class Status
}
