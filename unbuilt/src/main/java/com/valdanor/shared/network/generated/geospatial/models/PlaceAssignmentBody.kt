/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PlaceAssignmentBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceAssignmentBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceAssignmentBodySerializer::class)
class PlaceAssignmentBody
