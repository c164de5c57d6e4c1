/*
 * Holds the response to removing a member: a groupId plus the same special and timestamp fields,
 * under the same keys, that PendingPlanInviteResponse carries. The two OffsetDateTime values and
 * the two Any-typed fields are Contextual, so the Json instance needs serializers for them
 * registered in its SerializersModule. The property special_enum maps to the key specialEnum.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class RemoveMemberResponse(
    @kotlinx.serialization.SerialName(value = "groupId") val groupId: kotlin.String,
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
}
