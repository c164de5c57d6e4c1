/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * PresenceRefreshResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.PresenceRefreshResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PresenceRefreshResponseSerializer::class)
class PresenceRefreshResponse
