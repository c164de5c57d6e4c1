/*
 * Label assigned to a place by its stable id, with the time it occurred. Kind decodes home, work,
 * custom or unknown. customLabel defaults to null, and nothing here ties it to the CUSTOM kind.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceLabelResponse(
    val kind: Kind,
    val clientPlaceStableId: String,
    val customLabel: String? = null,
    val occurredAt: Instant,
) {
    @Serializable
    enum class Kind(val value: kotlin.String) {
        @SerialName(value = "home")
        HOME("home"),

        @SerialName(value = "work")
        WORK("work"),

        @SerialName(value = "custom")
        CUSTOM("custom"),

        @SerialName(value = "unknown")
        UNKNOWN("unknown");
    }
}
