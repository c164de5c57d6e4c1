/*
 * Declares a model serialized by PlaceMemberPresenceResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceMemberPresenceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceMemberPresenceResponseSerializer::class)
class PlaceMemberPresenceResponse {
    /**
     * State gets its own plugin-generated serializer rather than the outer class's custom
     * serializer.
     */
    @Serializable
    enum class State
}
