/*
 * Serializable incident as returned by the alerting API: identity, raiser, raise time, context,
 * scope and kind, plus its current state and escalation. Each enumerated field uses a nested
 * sealed type declared below.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class IncidentResponse(
  public val context: IncidentContext,
  public val escalation: Escalation,
  public val escalationCause: EscalationCause? = null,
  public val id: String,
  public val kind: Kind,
  public val raisedAt: Instant,
  public val raiserId: String,
  public val scope: IncidentScope,
  public val state: State,
  public val undeliveredReason: UndeliveredReason? = null,
) {
    @Serializable
    public sealed class Escalation

    @Serializable
    public sealed class EscalationCause

    @Serializable
    public sealed class Kind

    @Serializable
    public sealed class State

    @Serializable
    public sealed class UndeliveredReason
}
