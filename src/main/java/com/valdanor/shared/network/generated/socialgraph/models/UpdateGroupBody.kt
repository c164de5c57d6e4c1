/*
 * Request body pairing an unsigned specialNum with a list of doubles; kotlinx.serialization writes
 * the UInt as a plain non-negative number.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class UpdateGroupBody(
    @kotlinx.serialization.SerialName(value = "specialNum") val specialNum: kotlin.UInt,
    @kotlinx.serialization.SerialName(value = "specialList") val specialList: kotlin.collections.List<kotlin.Double>,
) {
}
