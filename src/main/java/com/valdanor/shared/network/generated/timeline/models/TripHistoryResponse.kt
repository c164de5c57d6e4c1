/*
 * Serializable wrapper holding the trip summaries under trips.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class TripHistoryResponse(
    val trips: List<TripEntryResponse>,
)
