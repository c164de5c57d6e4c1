/*
 * Serializable wrapper holding the location entries under locations.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationHistoryResponse(
    val locations: List<LocationEntryResponse>,
)
