/*
 * Request body that sends one role under the key role. Its Role enum repeats the three values of
 * PendingPlanInviteResponse.Role but is a separate type. A value from one must therefore be
 * converted by name or value before it can be used as the other.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class UpdateMemberRoleBody(
    @kotlinx.serialization.SerialName(value = "role") val role: Role,
) {
    /**
     *
     *
     * Values: owner,editor,viewer
     */
    @kotlinx.serialization.Serializable
    @androidx.annotation.Keep
    public enum class Role(public val value: kotlin.String) {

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
