/*
 * Serializable error payload with a required code and message, plus optional JSON details that are
 * null when absent.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
public data class ErrorBody(
  public val code: String,
  public val details: JsonObject? = null,
  public val message: String,
)
