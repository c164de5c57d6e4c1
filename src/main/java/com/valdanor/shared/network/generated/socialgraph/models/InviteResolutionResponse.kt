/*
 * Result of looking up an invite. It has a required validity flag, state, group kind and role.
 * Group and inviter details, remaining uses, an expiry string and the inviter legacy status are
 * optional and default to null when absent. The four nested enums map wire strings through
 * @SerialName. Each one is a separate type from the same-named enums in other models, so
 * converting between them has to go through the value strings.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * valid and state are independent fields here, and nothing in this class derives one from the
 * other.
 */
@Serializable
data public class InviteResolutionResponse (
    @Contextual
    val valid: kotlin.Boolean,
    val state: InviteResolutionResponse.State,
    val kind: InviteResolutionResponse.Kind,
    val role: InviteResolutionResponse.Role,
    @Contextual
    val groupName: kotlin.String? = null,
    @Contextual
    val inviterDisplayName: kotlin.String? = null,
    @Contextual
    val groupId: kotlin.String? = null,
    @Contextual
    val remainingUses: kotlin.Int? = null,
    @Contextual
    val expiresAt: kotlin.String? = null,
    val inviterLegacyStatus: InviteResolutionResponse.InviterLegacyStatus? = null
) {

    /**
    * Values: active,expired,revoked,exhausted,invalid
    */
    @Serializable
    enum class State(val value: kotlin.String) {
        /**
         * State adds invalid to the four states that GroupInviteResponse.State accepts.
         */
        @SerialName(value = "active")
        Active("active"),
        @SerialName(value = "expired")
        Expired("expired"),
        @SerialName(value = "revoked")
        Revoked("revoked"),
        @SerialName(value = "exhausted")
        Exhausted("exhausted"),
        @SerialName(value = "invalid")
        Invalid("invalid")
    }

    /**
    * Values: circle,pack,crew,junior
    */
    @Serializable
    enum class Kind(val value: kotlin.String) {
        @SerialName(value = "circle")
        Circle("circle"),
        @SerialName(value = "pack")
        Pack("pack"),
        @SerialName(value = "crew")
        Crew("crew"),
        @SerialName(value = "junior")
        Junior("junior")
    }

    /**
    * Values: admin,adult,junior
    */
    @Serializable
    enum class Role(val value: kotlin.String) {
        @SerialName(value = "admin")
        Admin("admin"),
        @SerialName(value = "adult")
        Adult("adult"),
        @SerialName(value = "junior")
        Junior("junior")
    }

    /**
    * Values: preview,legacy
    */
    @Serializable
    enum class InviterLegacyStatus(val value: kotlin.String) {
        /**
         * Under default decoding settings, any string other than preview or legacy fails decoding
         * rather than becoming null, even though the field is optional.
         */
        @SerialName(value = "preview")
        Preview("preview"),
        @SerialName(value = "legacy")
        Legacy("legacy")
    }


    
}
