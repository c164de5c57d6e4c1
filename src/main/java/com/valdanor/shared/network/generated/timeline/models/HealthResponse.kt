/*
 * Health payload whose status enum has one constant, so a status string other than ok fails to
 * decode.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HealthResponse(
    val status: Status,
) {
    @Serializable
    enum class Status(val value: kotlin.String) {
        @SerialName(value = "ok")
        OK("ok");
    }
}
