/*
 * One incident record with its kind, owning trip id, label, position and optional motion readings.
 * Fields with null defaults may be missing from the JSON. The kind, trip id, label, latitude,
 * longitude and both Boolean flags have no default and must be present.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IncidentEntryResponse(
    val kind: Kind,
    val tripClientTripId: String,
    val incidentClientIncidentId: String? = null,
    val kindLabel: String,
    val occurredAt: Instant? = null,
    val latitude: Double,
    val longitude: Double,
    val speedKph: Double? = null,
    val gForce: Double? = null,
    val accelerationMetersPerSecondSquare: Double? = null,
    val decelerationMetersPerSecondSquare: Double? = null,
    val heavyBraking: Boolean,
    val rapidAcceleration: Boolean,
) {
    /**
     * Each constant's SerialName sets its snake_case wire string, and value repeats that same
     * string, so both must change together.
     */
    @Serializable
    enum class Kind(val value: kotlin.String) {
        @SerialName(value = "warning")
        WARNING("warning"),

        @SerialName(value = "warning_outcome")
        WARNING_OUTCOME("warning_outcome"),

        @SerialName(value = "impact_outcome")
        IMPACT_OUTCOME("impact_outcome"),

        @SerialName(value = "recovery_outcome")
        RECOVERY_OUTCOME("recovery_outcome"),

        @SerialName(value = "blackbox_saved")
        BLACKBOX_SAVED("blackbox_saved");
    }
}
