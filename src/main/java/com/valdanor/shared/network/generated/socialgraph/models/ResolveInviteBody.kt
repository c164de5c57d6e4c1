/*
 * Request body that sends a single token string under the key token.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class ResolveInviteBody(
    @kotlinx.serialization.SerialName(value = "token") val token: kotlin.String,
) {
}
