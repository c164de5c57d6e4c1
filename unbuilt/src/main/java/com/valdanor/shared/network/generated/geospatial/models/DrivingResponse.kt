/*
 * Declares a model whose serialization is handled entirely by the custom
 * DrivingResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.DrivingResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DrivingResponseSerializer::class)
class DrivingResponse
