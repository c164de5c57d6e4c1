/*
 * Request body for updating a membership: a SharingState, a double specialNum, and a list of
 * unsigned bytes, each of which kotlinx.serialization writes as a number from 0 to 255.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class UpdateMembershipBody(
    @kotlinx.serialization.SerialName(value = "sharingState") val sharingState: SharingState,
    @kotlinx.serialization.SerialName(value = "specialNum") val specialNum: kotlin.Double,
    @kotlinx.serialization.SerialName(value = "specialList") val specialList: kotlin.collections.List<kotlin.UByte>,
) {
    /**
     *
     *
     * Values: ownerSelected,sharedWithOwner,hidden,childRestricted
     */
    @kotlinx.serialization.Serializable
    @androidx.annotation.Keep
    public enum class SharingState(public val value: kotlin.String) {

        /**
         * Each state is sent as its SerialName string, and toString returns that same text, so
         * SharedWithOwner appears as sharedWithOwner both in JSON and in logs.
         */
        @kotlinx.serialization.SerialName(value = "ownerSelected")
        OwnerSelected("ownerSelected"),

        @kotlinx.serialization.SerialName(value = "sharedWithOwner")
        SharedWithOwner("sharedWithOwner"),

        @kotlinx.serialization.SerialName(value = "hidden")
        Hidden("hidden"),

        @kotlinx.serialization.SerialName(value = "childRestricted")
        ChildRestricted("childRestricted");

        /**
         * Returns [value] instead of the enum constant name.
         */
        override fun toString(): kotlin.String = value
    }

}
