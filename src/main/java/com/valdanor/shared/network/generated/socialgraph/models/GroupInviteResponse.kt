/*
 * Describes one invite as the serializer reads and writes it. It holds a token, role, group kind
 * and use counters, plus optional expiry and revocation times kept as plain strings and an
 * optional QR payload and deep link. Role, Kind and State are nested enums whose @SerialName
 * strings are the wire values and match each constant's value property.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nothing in this class ties useCount to maxUses or state to revokedAt, so each field carries only
 * what was decoded.
 */
@Serializable
data public class GroupInviteResponse (

    @Contextual
    val token: kotlin.String,

    val role: GroupInviteResponse.Role,

    val kind: GroupInviteResponse.Kind,

    @Contextual
    val maxUses: kotlin.Int,

    @Contextual
    val useCount: kotlin.Int,

    @Contextual
    val expiresAt: kotlin.String? = null,

    @Contextual
    val revokedAt: kotlin.String? = null,

    @Contextual
    val createdAt: kotlin.String,

    val qrPayload: kotlin.String? = null,

    val deepLink: kotlin.String? = null,

    val state: GroupInviteResponse.State
) {

    /**
     * Under default decoding settings, a role string outside these three makes decoding of the
     * whole invite fail.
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
     * Kind is a separate type from the same-named enums in other models, even where the values
     * match.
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
     * State has four values and no invalid entry, unlike InviteResolutionResponse.State.
     */
    @Serializable
    enum class State(val value: kotlin.String) {
        @SerialName(value = "active")
        Active("active"),
        @SerialName(value = "expired")
        Expired("expired"),
        @SerialName(value = "revoked")
        Revoked("revoked"),
        @SerialName(value = "exhausted")
        Exhausted("exhausted")
    }


    
}
