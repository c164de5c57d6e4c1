package incident

import iq.IncidentStatus

import kotlinx.serialization.Serializable

/** One queued row of the incident queue: a raise of [kind] for incident [id], queued at [queuedAtMs]. */
@Serializable
data class IncidentRow(
    val id: String,
    val kind: String,
    val status: IncidentStatus,
    val reason: String,
    val queuedAtMs: Long,
)
