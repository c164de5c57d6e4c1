/*
 * Describes one listed invite. It has group and inviter identity, a token preview, role, kind and
 * use counters, and an optional full compactToken. expiresAt and createdAt stay plain strings,
 * while revokedAt is decoded to kotlin.time.Instant through ContextualInstantSerializer, so the
 * timestamps are handled as different types.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only expiresAt, revokedAt and compactToken may be missing when decoding, and they default to
 * null.
 */
@Serializable
data public class InviteResponse (

    @Contextual
    val id: kotlin.String,

    @Contextual
    val groupId: kotlin.String,

    @Contextual
    val groupName: kotlin.String,

    @Contextual
    val tokenPreview: kotlin.String,

    val role: InviteResponse.Role,

    val kind: InviteResponse.Kind,

    @Contextual
    val maxUses: kotlin.Int,

    @Contextual
    val useCount: kotlin.Int,

    @Contextual
    val expiresAt: kotlin.String? = null,

    @Contextual
    val createdAt: kotlin.String,

    @Contextual
    val inviterUserId: kotlin.String,

    @Contextual
    val inviterDisplayName: kotlin.String,

    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val revokedAt: kotlin.time.Instant? = null,

    @Contextual
    val compactToken: kotlin.String? = null
) {

    /**
     * Role and Kind are separate types from the like-named enums in other models.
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


    
}
