/*
 * Error code and message, plus optional string details that default to null when absent.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorBody(
    val code: String,
    val message: String,
    val details: Map<String, String>? = null,
)
