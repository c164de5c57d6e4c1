package com.valdanor.shared.feature.history

import kotlinx.serialization.Serializable

/**
 * Metadata-only index of which local days have a persisted history day file. [availableDays]
 * are local-day ordinals.
 */
@Serializable
data class CachedHistoryCalendar(
    val availableDays: Set<Long> = emptySet(),
)
