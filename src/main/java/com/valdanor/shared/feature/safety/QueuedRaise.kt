package com.valdanor.shared.feature.safety

import kotlinx.serialization.Serializable

/**
 * One queued raise event with its receipt.
 */
@Serializable
data class QueuedRaise(
    val senderId: String,
    val receiverId: String,
    val eventId: String,
    val reasonId: String,
    val pickupPlaceId: String? = null,
    val sequence: Int,
    val sentAtMs: Long,
    val receiptEpochMs: Long,
)
