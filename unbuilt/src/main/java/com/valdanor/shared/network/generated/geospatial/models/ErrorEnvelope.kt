/*
 * Declares a model whose serialization is handled entirely by the custom ErrorEnvelopeSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.ErrorEnvelopeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ErrorEnvelopeSerializer::class)
class ErrorEnvelope
