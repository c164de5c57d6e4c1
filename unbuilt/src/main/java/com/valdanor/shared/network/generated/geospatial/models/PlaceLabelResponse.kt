/*
 * Declares a model serialized by PlaceLabelResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceLabelResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceLabelResponseSerializer::class)
class PlaceLabelResponse {
    /**
     * Kind gets its own plugin-generated serializer, separate from the outer custom one.
     */
    @Serializable
    enum class Kind
}
