/*
 * One page of groups, with a required items list and a nextCursor that is null when absent.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data public class GroupListResponse (

    val items: kotlin.collections.List<GroupResponse>,

    @Contextual
    val nextCursor: kotlin.String? = null
) {

    
}
