package com.valdanor.shared.feature.history

import kotlinx.serialization.Serializable

/**
 * Cached history bucket index: a list of day buckets plus the oldest available epoch second.
 */
@Serializable
data class CachedBucketIndex(
    val buckets: List<CachedBucketMark> = emptyList(),
    val oldestAvailableEpoch: Long = 0,
)
