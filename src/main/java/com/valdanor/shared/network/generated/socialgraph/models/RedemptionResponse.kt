/*
 * Carries the result of a redemption as an integer status and a groupId, both required keys.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class RedemptionResponse(
    @kotlinx.serialization.SerialName(value = "status") val status: kotlin.Int,
    @kotlinx.serialization.SerialName(value = "groupId") val groupId: kotlin.String,
) {
}
