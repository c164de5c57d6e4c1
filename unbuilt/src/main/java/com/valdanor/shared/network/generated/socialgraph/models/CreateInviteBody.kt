package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param compactToken Exact compact invite token from an existing authenticated invite resolution.
 * @param role Role assigned if the invite is accepted.
 * @param kind Kind of group the inviter intends this invite to create or join.
 */
@Serializable
data public class CreateInviteBody (
    /* Exact compact invite token from an existing authenticated invite resolution. */
    @Contextual
    val compactToken: kotlin.String,
    @Contextual
    val maxUses: kotlin.Int? = null,
    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val expiresAt: kotlin.time.Instant? = null,
    /* Role assigned if the invite is accepted. */
    val role: CreateInviteBody.Role? = null,
    /* Kind of group the inviter intends this invite to create or join. */
    val kind: CreateInviteBody.Kind? = null
) {

    /**
    * Role assigned if the invite is accepted.
    *
    * Values: admin,adult,junior
    */
    @Serializable
    enum class Role(val value: kotlin.String) {
        /**
         * Only compactToken is required. maxUses, expiresAt, role and kind default to null and may
         * be left out. expiresAt is read and written through ContextualInstantSerializer.
         */
        @SerialName(value = "admin")
        Admin("admin"),
        @SerialName(value = "adult")
        Adult("adult"),
        @SerialName(value = "junior")
        Junior("junior")
    }

    /**
    * Kind of group the inviter intends this invite to create or join.
    *
    * Values: circle,pack,crew,junior
    */
    @Serializable
    enum class Kind(val value: kotlin.String) {
        /**
         * Holds the same four kinds as CreateGroupBody.Kind but is a separate type, so a new value
         * must be added to each.
         */
        @SerialName(value = "circle")
        Circle("circle"),
        @SerialName(value = "pack")
        Pack("pack"),
        @SerialName(value = "crew")
        Crew("crew"),
        @SerialName(value = "junior")
        Junior("junior")
    }


    
}
