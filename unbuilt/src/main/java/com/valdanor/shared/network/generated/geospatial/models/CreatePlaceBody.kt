/*
 * Declares a model encoded and decoded by CreatePlaceBodySerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.CreatePlaceBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreatePlaceBodySerializer::class)
class CreatePlaceBody {
    /**
     * Kind gets its own plugin-generated serializer, separate from the outer custom one.
     */
    @Serializable
    enum class Kind
}
