/*
 * Describes one group member as the serializer reads and writes it. It has a join time decoded to
 * kotlin.time.Instant through ContextualInstantSerializer, identity and role, a free-form state
 * string, an optional battery and eight enum-typed settings. Each nested enum maps lowercase or
 * snake_case wire strings to constants through @SerialName. Under default decoding settings, an
 * unrecognized string makes the whole member fail to decode.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * battery is the only field with a default, so every other field must be present in the input.
 */
@Serializable
data public class MemberResponse (
    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val joinedAt: kotlin.time.Instant,
    @Contextual
    val userId: kotlin.String,
    val role: MemberResponse.Role,
    @Contextual
    val displayName: kotlin.String,
    val legacyStatus: MemberResponse.LegacyStatus,
    val state: kotlin.String,
    @Contextual
    val battery: kotlin.Int? = null,
    val sharingState: MemberResponse.SharingState,
    val visibility: MemberResponse.Visibility,
    val locationReach: MemberResponse.LocationReach,
    val locationAccuracy: MemberResponse.LocationAccuracy,
    val motion: MemberResponse.Motion,
    val backgroundRefresh: MemberResponse.BackgroundRefresh,
    val notifications: MemberResponse.Notifications
) {

    /**
     * Role accepts owner, where GroupResponse.Role has leader instead, and the two are not mapped
     * onto each other here.
     */
    @Serializable
    enum class Role(val value: kotlin.String) {
        @SerialName(value = "owner")
        Owner("owner"),
        @SerialName(value = "admin")
        Admin("admin"),
        @SerialName(value = "adult")
        Adult("adult"),
        @SerialName(value = "junior")
        Junior("junior")
    }
    @Serializable
    enum class LegacyStatus(val value: kotlin.String) {
        @SerialName(value = "preview")
        Preview("preview"),
        @SerialName(value = "legacy")
        Legacy("legacy")
    }
    /**
     * Same four values as GroupResponse.SharingState, but a distinct type.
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
    /**
     * approximate appears in both Visibility and LocationAccuracy, and the two fields are decoded
     * independently.
     */
    @Serializable
    enum class Visibility(val value: kotlin.String) {
        @SerialName(value = "full")
        Full("full"),
        @SerialName(value = "approximate")
        Approximate("approximate"),
        @SerialName(value = "status_only")
        StatusOnly("status_only"),
        @SerialName(value = "private")
        Private("private")
    }
    /**
     * none is an explicit wire value, distinct from a missing or null field, which this required
     * property does not allow.
     */
    @Serializable
    enum class LocationReach(val value: kotlin.String) {
        @SerialName(value = "live")
        Live("live"),
        @SerialName(value = "last_seen")
        LastSeen("last_seen"),
        @SerialName(value = "none")
        None("none")
    }
    @Serializable
    enum class LocationAccuracy(val value: kotlin.String) {
        @SerialName(value = "precise")
        Precise("precise"),
        @SerialName(value = "approximate")
        Approximate("approximate"),
        @SerialName(value = "none")
        None("none")
    }
    /**
     * Motion and BackgroundRefresh share the on and off values but are separate types.
     */
    @Serializable
    enum class Motion(val value: kotlin.String) {
        @SerialName(value = "on")
        On("on"),
        @SerialName(value = "off")
        Off("off")
    }
    @Serializable
    enum class BackgroundRefresh(val value: kotlin.String) {
        @SerialName(value = "on")
        On("on"),
        @SerialName(value = "off")
        Off("off")
    }
    /**
     * Only all, mentions and mute decode for this required field.
     */
    @Serializable
    enum class Notifications(val value: kotlin.String) {
        @SerialName(value = "all")
        All("all"),
        @SerialName(value = "mentions")
        Mentions("mentions"),
        @SerialName(value = "mute")
        Mute("mute")
    }


    
}
