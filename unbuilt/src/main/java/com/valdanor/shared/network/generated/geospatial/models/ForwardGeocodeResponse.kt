/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * ForwardGeocodeResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.ForwardGeocodeResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ForwardGeocodeResponseSerializer::class)
class ForwardGeocodeResponse
