/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PlaceAssignmentResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceAssignmentResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceAssignmentResponseSerializer::class)
class PlaceAssignmentResponse
