/*
 * Declares a model serialized by PlaceResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceResponseSerializer::class)
class PlaceResponse {
    /**
     * Kind gets its own plugin-generated serializer, separate from the outer custom one.
     */
    @Serializable
    enum class Kind
}
