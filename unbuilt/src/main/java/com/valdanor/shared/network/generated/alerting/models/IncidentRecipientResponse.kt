/*
 * Serializable incident recipient pairing a KoinClientRef device with a required State and an
 * optional Reason that defaults to null.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable

@Serializable
public data class IncidentRecipientResponse(
  public val device: KoinClientRef,
  public val reason: Reason? = null,
  public val state: State,
) {
    @Serializable
    public sealed class Reason

    @Serializable
    public sealed class State
}
