/*
 * Active days, each kept as a plain string rather than a parsed date.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class HistoryCalendarResponse(
    val activeDays: List<String>,
)
