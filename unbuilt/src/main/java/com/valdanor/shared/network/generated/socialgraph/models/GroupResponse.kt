/*
 * Describes one group as the serializer reads and writes it. It has a required id, name,
 * description, member counts, role and sharing state, and an optional pinned place ID. Its created
 * and updated times are decoded to kotlin.time.Instant through ContextualInstantSerializer rather
 * than kept as strings. Nested enums map wire strings through @SerialName.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except pinnedPlaceId lacks a default, so each one must be present when decoding.
 */
@Serializable
data public class GroupResponse (

    @Contextual
    val id: kotlin.String,

    val kind: GroupResponse.Kind,

    val tier: GroupResponse.SharingState,

    @Contextual
    val name: kotlin.String,

    @Contextual
    val description: kotlin.String,

    @Contextual
    val memberCount: kotlin.Int,

    val role: GroupResponse.Role,

    @Contextual
    val pinnedPlaceId: kotlin.String? = null,

    val sharingState: GroupResponse.SharingState,

    @Contextual
    val maxMembers: kotlin.Int,

    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val createdAt: kotlin.time.Instant,

    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val updatedAt: kotlin.time.Instant
) {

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
     * Role here accepts leader in addition to the admin, adult and junior values of the invite
     * models.
     */
    @Serializable
    enum class Role(val value: kotlin.String) {
        @SerialName(value = "leader")
        Leader("leader"),
        @SerialName(value = "admin")
        Admin("admin"),
        @SerialName(value = "adult")
        Adult("adult"),
        @SerialName(value = "junior")
        Junior("junior")
    }
    /**
     * SharingState uses the snake_case string sos_only on the wire for SosOnly.
     */
    @Serializable
    enum class SharingState(val value: kotlin.String) {
        @SerialName(value = "on")
        On("on"),
        @SerialName(value = "paused")
        Paused("paused"),
        @SerialName(value = "sos_only")
        SosOnly("sos_only"),
        @SerialName(value = "off")
        Off("off")
    }


    
}
