package com.valdanor.shared.data.cache

import kotlinx.serialization.Serializable

/**
 * The persisted { fetchedAt, value } record of a cache file.
 * @property fetchedAt epoch ms when the value was written.
 * @property value the cached payload as a raw JSON string.
 */
@Serializable
internal data class CacheEnvelope(
    val fetchedAt: Long,
    val value: String,
)
