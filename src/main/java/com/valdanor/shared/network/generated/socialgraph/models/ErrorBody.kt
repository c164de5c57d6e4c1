/*
 * Error detail with a required code string and an optional message that defaults to null.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data public class ErrorBody (

    val code: kotlin.String,

    @Contextual
    val message: kotlin.String? = null
) {

    
}
