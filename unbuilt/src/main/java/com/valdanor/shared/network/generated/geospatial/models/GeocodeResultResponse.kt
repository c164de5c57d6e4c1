/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * GeocodeResultResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.GeocodeResultResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = GeocodeResultResponseSerializer::class)
class GeocodeResultResponse
