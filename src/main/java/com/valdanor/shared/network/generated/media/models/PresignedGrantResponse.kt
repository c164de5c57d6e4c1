package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

/**
 * Declares no properties, so serialization writes no fields of its own.
 */
@Serializable
class PresignedGrantResponse ()
