/*
 * One page of invites, with a required items list and a nextCursor that is null when absent.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data public class InviteListResponse (

    val items: kotlin.collections.List<InviteResponse>,

    @Contextual
    val nextCursor: kotlin.String? = null
) {

    
}
