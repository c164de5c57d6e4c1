/*
 * Describes one pending invite as it arrives as JSON: identifiers and display text for the plan
 * and inviter, the kind of request, the role offered, and two timestamps. No property has a
 * default, so kotlinx.serialization rejects a payload that is missing any key. The fields marked
 * Contextual are encoded only through serializers looked up in the Json instance's
 * SerializersModule, which must supply them. These are both OffsetDateTime values and the two
 * Any-typed fields. The property special_enum is read from and written to the key specialEnum.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class PendingPlanInviteResponse(
    @kotlinx.serialization.SerialName(value = "kind") val kind: Kind,
    @kotlinx.serialization.SerialName(value = "inviteId") val inviteId: String,
    @kotlinx.serialization.SerialName(value = "planId") val planId: String,
    @kotlinx.serialization.SerialName(value = "planName") val planName: String,
    @kotlinx.serialization.SerialName(value = "inviterDisplayName") val inviterDisplayName: String,
    @kotlinx.serialization.SerialName(value = "role") val role: Role,
    @kotlinx.serialization.SerialName(value = "specialList")
    @kotlinx.serialization.Contextual val specialList: kotlin.Any,
    @kotlinx.serialization.SerialName(value = "specialMap")
    @kotlinx.serialization.Contextual val specialMap: kotlin.Any,
    @kotlinx.serialization.SerialName(value = "specialEnum") val special_enum: kotlin.Int,
    @kotlinx.serialization.SerialName(value = "vipnum") val vipnum: kotlin.String,
    @kotlinx.serialization.SerialName(value = "numeric") val numeric: kotlin.String,
    @kotlinx.serialization.SerialName(value = "expiresAt")
    @kotlinx.serialization.Contextual val expiresAt: java.time.OffsetDateTime,
    @kotlinx.serialization.SerialName(value = "createdAt")
    @kotlinx.serialization.Contextual val createdAt: java.time.OffsetDateTime,

    ) {
    /**
     *
     *
     * Values: friendRequest,partnerRequest,planInvite
     */
    @kotlinx.serialization.Serializable
    @androidx.annotation.Keep
    public enum class Kind(public val value: kotlin.String) {

        /**
         * The SerialName, not the Kotlin constant name, is the string on the wire; value repeats
         * it so toString returns the same text, for example PlanInvite prints as planInvite.
         */
        @kotlinx.serialization.SerialName(value = "friendRequest")
        FriendRequest("friendRequest"),

        @kotlinx.serialization.SerialName(value = "partnerRequest")
        PartnerRequest("partnerRequest"),

        @kotlinx.serialization.SerialName(value = "planInvite")
        PlanInvite("planInvite");

        /**
         * Returns [value] instead of the enum constant name.
         */
        override fun toString(): kotlin.String = value
    }

    /**
     *
     *
     * Values: owner,editor,viewer
     */
    @kotlinx.serialization.Serializable
    @androidx.annotation.Keep
    public enum class Role(public val value: kotlin.String) {

        /**
         * With default Json settings, a role string other than these three fails decoding rather
         * than mapping to a fallback.
         */
        @kotlinx.serialization.SerialName(value = "owner")
        Owner("owner"),

        @kotlinx.serialization.SerialName(value = "editor")
        Editor("editor"),

        @kotlinx.serialization.SerialName(value = "viewer")
        Viewer("viewer");

        /**
         * Returns [value] instead of the enum constant name.
         */
        override fun toString(): kotlin.String = value
    }

}
