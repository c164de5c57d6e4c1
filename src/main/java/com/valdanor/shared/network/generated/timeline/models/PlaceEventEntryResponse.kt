/*
 * Arrival at or departure from a place, identified by its stable place id, with the time, position
 * and accuracy of the fix. Every field is required, and direction decodes only arrival or
 * departure.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceEventEntryResponse(
    val direction: Direction,
    val labelClientPlaceStableId: String,
    val occurredAt: Instant,
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracyMeters: Double,
) {
    @Serializable
    enum class Direction(val value: kotlin.String) {
        @SerialName(value = "arrival")
        ARRIVAL("arrival"),

        @SerialName(value = "departure")
        DEPARTURE("departure");
    }
}
