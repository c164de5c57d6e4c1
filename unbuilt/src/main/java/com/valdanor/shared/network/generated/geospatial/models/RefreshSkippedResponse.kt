/*
 * Declares a model serialized by RefreshSkippedResponseSerializer, with one nested enum.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.RefreshSkippedResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RefreshSkippedResponseSerializer::class)
class RefreshSkippedResponse {
    /**
     * Reason gets its own plugin-generated serializer rather than the outer class's custom
     * serializer.
     */
    @Serializable
    enum class Reason
}
