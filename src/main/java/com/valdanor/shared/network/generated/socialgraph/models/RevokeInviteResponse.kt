/*
 * Reports the outcome of revoking an invite: the inviteId, a State naming the result, and a
 * required list of strings under specialList.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class RevokeInviteResponse(
    @kotlinx.serialization.SerialName(value = "inviteId") val inviteId: kotlin.String,
    @kotlinx.serialization.SerialName(value = "state") val state: State,
    @kotlinx.serialization.SerialName(value = "specialList") val specialList: kotlin.collections.List<String>,
) {
    /**
     *
     *
     * Values: revoked,notFound,alreadyRevoked,consumed,expired
     */
    @kotlinx.serialization.Serializable
    @androidx.annotation.Keep
    public enum class State(public val value: kotlin.String) {

        /**
         * Five outcomes can be told apart on the wire, each as its SerialName string; toString
         * returns that same string, so logging State.NotFound prints notFound rather than
         * NotFound.
         */
        @kotlinx.serialization.SerialName(value = "revoked")
        Revoked("revoked"),

        @kotlinx.serialization.SerialName(value = "notFound")
        NotFound("notFound"),

        @kotlinx.serialization.SerialName(value = "alreadyRevoked")
        AlreadyRevoked("alreadyRevoked"),

        @kotlinx.serialization.SerialName(value = "consumed")
        Consumed("consumed"),

        @kotlinx.serialization.SerialName(value = "expired")
        Expired("expired");

        /**
         * Returns [value] instead of the enum constant name.
         */
        override fun toString(): kotlin.String = value
    }

}
