/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * RefreshPollResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.RefreshPollResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RefreshPollResponseSerializer::class)
class RefreshPollResponse
