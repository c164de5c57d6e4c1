/*
 * Serializable holder of one optional user ID string, null when absent.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Serializable

@Serializable
data public class DeleteGroupResponse (

    val transferredToUserID: kotlin.String? = null
) {

    
}
