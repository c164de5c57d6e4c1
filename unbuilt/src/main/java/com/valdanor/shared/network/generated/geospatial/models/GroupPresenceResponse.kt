/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * GroupPresenceResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.GroupPresenceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = GroupPresenceResponseSerializer::class)
class GroupPresenceResponse
