package com.valdanor.shared.feature.history

import kotlinx.serialization.Serializable

/**
 * One day bucket in the index: `key` is the `YYYY-MM-DD` day id.
 */
@Serializable
data class CachedBucketMark(
    val key: String,
    val hasHistory: Boolean = false,
)
