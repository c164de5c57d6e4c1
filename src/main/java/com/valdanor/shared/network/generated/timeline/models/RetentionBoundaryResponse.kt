/*
 * Server time plus the oldest retained local date, kept as an unparsed string.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class RetentionBoundaryResponse(
    val serverTime: Instant,
    val oldestRetainedLocalDate: String,
)
