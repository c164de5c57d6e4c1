/*
 * Wraps a required list of PendingPlanInviteResponse entries together with an unsigned vipnum
 * value.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class PlanInviteListResponse(
    @kotlinx.serialization.SerialName(value = "vipnum") val vipnum: kotlin.UInt,
    @kotlinx.serialization.SerialName(value = "invites") val invites: kotlin.collections.List<PendingPlanInviteResponse>,
) {
}
