package com.valdanor.shared.platform.location

import kotlinx.serialization.Serializable

/** A region as it is kept in storage. */
@Serializable
internal data class StoredRegion(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val radiusMeters: Float,
    val staffedPeriods: Set<String>,
)
