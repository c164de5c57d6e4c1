/*
 * Serializable health check response carrying a status from the nested sealed Status type.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable

@Serializable
public data class HealthResponse(public val status: Status) {
    @Serializable
    public sealed class Status
}
