/*
 * Declares a model whose serialization is handled entirely by the custom PausedResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PausedResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PausedResponseSerializer::class)
class PausedResponse
