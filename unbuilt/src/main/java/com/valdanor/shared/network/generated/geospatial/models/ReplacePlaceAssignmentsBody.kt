/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * ReplacePlaceAssignmentsBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.ReplacePlaceAssignmentsBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = ReplacePlaceAssignmentsBodySerializer::class)
class ReplacePlaceAssignmentsBody
