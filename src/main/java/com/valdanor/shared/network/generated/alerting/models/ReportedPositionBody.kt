/*
 * Serializable reported position with latitude and longitude as doubles and the Instant they were
 * reported.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class ReportedPositionBody(
  public val latitude: Double,
  public val longitude: Double,
  public val reportedAt: Instant,
)
