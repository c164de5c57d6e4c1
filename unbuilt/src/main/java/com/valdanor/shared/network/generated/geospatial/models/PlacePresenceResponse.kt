/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PlacePresenceResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlacePresenceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlacePresenceResponseSerializer::class)
class PlacePresenceResponse
