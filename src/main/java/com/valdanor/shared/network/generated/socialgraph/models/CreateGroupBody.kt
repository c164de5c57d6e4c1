package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param kind Group flavor.
 * @param name User-visible group name.
 * @param juniorSafeMembers Device IDs allowed to receive junior-safe location sharing.
 */
@Serializable
data public class CreateGroupBody (
    /* Group flavor. */
    val kind: CreateGroupBody.Kind? = null,
    /* User-visible group name. */
    val name: kotlin.String,
    @Contextual
    val description: kotlin.String? = null,
    /* Device IDs allowed to receive junior-safe location sharing. */
    val juniorSafeMembers: kotlin.collections.List<kotlin.String>? = null
) {

    /**
    * Group flavor.
    *
    * Values: circle,pack,crew,junior
    */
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


    
}
