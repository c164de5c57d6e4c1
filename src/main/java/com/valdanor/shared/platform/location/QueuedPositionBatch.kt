package com.valdanor.shared.platform.location

import kotlinx.serialization.Serializable

/** A batch of queued fixes. */
@Serializable
internal data class QueuedPositionBatch(
        val fixes: List<QueuedFix>
)
