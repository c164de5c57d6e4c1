package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

/**
 * Has no properties, so encoding emits no fields of its own.
 */
@Serializable
class ErrorEnvelope ()
