/*
 * Serializable request to raise an incident, with context, scope and sealed Kind required and a
 * reported position that is optional and null by default.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable

@Serializable
public data class RaiseIncidentBody(
  public val context: IncidentContextBody,
  public val kind: Kind,
  public val position: ReportedPositionBody? = null,
  public val scope: AlertScopeBody,
) {
    @Serializable
    public sealed class Kind
}
