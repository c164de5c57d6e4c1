/*
 * Declares a model serialized by RefreshRequestedResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.RefreshRequestedResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RefreshRequestedResponseSerializer::class)
class RefreshRequestedResponse {
    /**
     * This Freshness is a distinct type from PositionResponse.Freshness and has its own
     * plugin-generated serializer.
     */
    @Serializable
    enum class Freshness
}
