/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PositionBatchResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PositionBatchResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PositionBatchResponseSerializer::class)
class PositionBatchResponse
