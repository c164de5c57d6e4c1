/*
 * Serializable wrapper holding place arrival and departure events.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class PlaceHistoryResponse(
    val events: List<PlaceEventEntryResponse>,
)
