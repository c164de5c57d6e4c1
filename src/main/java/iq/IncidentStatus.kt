package iq

import kotlinx.serialization.Serializable

/** Where a queued incident row stands: waiting to be sent, or being sent by a drain. */
@Serializable
enum class IncidentStatus {
    Pending,
    InFlight,
}
