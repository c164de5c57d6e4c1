package com.valdanor.shared.feature.places.edit

import kotlinx.serialization.Serializable

/**
 * A committed name-field search: [searchText] for the row label, [centerLat]/[centerLng] for the
 * camera position.
 */
@Serializable
data class RecentPlaceSearch(
    val searchText: String,
    val centerLat: Double,
    val centerLng: Double,
)
