/*
 * Required leftAt time decoded to kotlin.time.Instant through ContextualInstantSerializer, with
 * transferredTo and mirrorError as optional strings defaulting to null.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data public class LeaveGroupResponse (
    @Contextual
    @Serializable(with = ContextualInstantSerializer::class)
    val leftAt: kotlin.time.Instant,
    @Contextual
    val transferredTo: kotlin.String? = null,
    val mirrorError: kotlin.String? = null
) {

    
}
