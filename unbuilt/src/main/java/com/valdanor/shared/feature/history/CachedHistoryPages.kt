package com.valdanor.shared.feature.history

import kotlinx.serialization.Serializable

/**
 * The cached shape of one fetched history-page group: the bucket [index], the ordered [raw] wire
 * pages and their [parsed] views.
 * @property W the wire page type.
 */
@Serializable
data class CachedHistoryPages<W>(
    val index: CachedBucketIndex? = null,
    val raw: List<W> = emptyList(),
    val parsed: List<CachedTripPage> = emptyList(),
)
