/*
 * Serializable wrapper holding the list of incident entries.
 */
package com.valdanor.shared.network.generated.timeline.models

import kotlinx.serialization.Serializable

@Serializable
data class IncidentHistoryResponse(
    val incidents: List<IncidentEntryResponse>,
)
