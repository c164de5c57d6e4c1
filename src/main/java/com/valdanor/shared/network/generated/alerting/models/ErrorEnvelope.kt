/*
 * Serializable wrapper that places an ErrorBody under a single error field.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable

@Serializable
public data class ErrorEnvelope(public val error: ErrorBody)
