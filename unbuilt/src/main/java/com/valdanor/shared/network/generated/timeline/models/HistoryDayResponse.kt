/*
 * One day of history for a selected from and to range, with an optional active window, an enabled
 * or disabled kinds flag, and the timeline entries. Dates stay plain strings, and activeWindow
 * defaults to null.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryDayResponse(
    val date: String,
    val selectedFrom: String,
    val selectedTo: String,
    val activeWindow: TimeWindowResponse? = null,
    val kinds: Kinds,
    val entries: List<HistoryTimelineEntryResponse>,
) {
    @Serializable
    enum class Kinds(val value: kotlin.String) {
        @SerialName(value = "enabled")
        ENABLED("enabled"),

        @SerialName(value = "disabled")
        DISABLED("disabled");
    }
}
