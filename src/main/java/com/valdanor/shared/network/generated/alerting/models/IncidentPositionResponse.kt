/*
 * Serializable incident position with report time, source, a definite flag and an optional
 * position file id that defaults to null.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class IncidentPositionResponse(
  public val isDefinite: Boolean,
  public val positionFileId: String? = null,
  public val reportedAt: Instant,
  public val source: String,
)
