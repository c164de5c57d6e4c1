/*
 * Declares a model whose serialization is handled entirely by PositionBatchBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PositionBatchBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = PositionBatchBodySerializer::class)
class PositionBatchBody
