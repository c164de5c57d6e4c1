/*
 * Declares a model whose serialization is handled entirely by PlaceListResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceListResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceListResponseSerializer::class)
class PlaceListResponse
