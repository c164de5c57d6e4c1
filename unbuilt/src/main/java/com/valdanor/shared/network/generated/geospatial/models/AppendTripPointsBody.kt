/*
 * Declares a model whose kotlinx.serialization encoding and decoding are handled entirely by the
 * custom AppendTripPointsBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.AppendTripPointsBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = AppendTripPointsBodySerializer::class)
class AppendTripPointsBody
