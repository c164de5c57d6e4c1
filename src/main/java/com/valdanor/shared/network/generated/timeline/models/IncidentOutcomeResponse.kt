/*
 * Outcome reported for one incident, keyed by its client incident id, with a required state.
 * reason and reportedAt default to null, so JSON may omit them.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IncidentOutcomeResponse(
    val incidentClientIncidentId: String,
    val state: State,
    val reason: String? = null,
    val reportedAt: Instant? = null,
) {
    /**
     * Decoding accepts only these four SerialName strings; value mirrors each one.
     */
    @Serializable
    enum class State(val value: kotlin.String) {
        @SerialName(value = "warning_canceled")
        WARNING_CANCELED("warning_canceled"),

        @SerialName(value = "warning_unsent")
        WARNING_UNSENT("warning_unsent"),

        @SerialName(value = "impact_canceled")
        IMPACT_CANCELED("impact_canceled"),

        @SerialName(value = "recovery_detected")
        RECOVERY_DETECTED("recovery_detected");
    }
}
