/*
 * Request body holding one list of nullable integers under specialList, so null entries are
 * encoded as JSON null.
 */
package com.valdanor.shared.network.generated.socialgraph.models

@kotlinx.serialization.Serializable
public data class UpdateChildControlsBody(
    @kotlinx.serialization.SerialName(value = "specialList") val specialList: kotlin.collections.List<kotlin.Int?>,
) {
}
