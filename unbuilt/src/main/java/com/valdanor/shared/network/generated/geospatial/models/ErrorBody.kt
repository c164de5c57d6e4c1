/*
 * Declares a model whose serialization is handled entirely by the custom ErrorBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.ErrorBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = ErrorBodySerializer::class)
class ErrorBody
