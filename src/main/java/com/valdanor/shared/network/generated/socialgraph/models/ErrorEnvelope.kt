/*
 * Wraps one ErrorBody under the required key error, so decoding fails without it.
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.Serializable

@Serializable
data public class ErrorEnvelope (

    val error: ErrorBody
) {

    
}
