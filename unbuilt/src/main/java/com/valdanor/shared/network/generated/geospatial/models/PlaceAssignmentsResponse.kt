/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PlaceAssignmentsResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PlaceAssignmentsResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlaceAssignmentsResponseSerializer::class)
class PlaceAssignmentsResponse
