/*
 * Wraps one ErrorBody under a single error key for serialization.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorEnvelope(
    val error: ErrorBody,
)
