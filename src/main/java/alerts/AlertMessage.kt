package alerts

import gu.PushPayload

import incidents.IncidentCategory

/**
 * An alert about [incidentId]: who raised it ([senderName], when known), its [category], and where
 * it was raised, when the push said so.
 */
data class AlertMessage(
    val incidentId: String,
    val senderName: String?,
    val category: IncidentCategory,
    val latitude: Double? = null,
    val longitude: Double? = null,
) {
    companion object {
        /** Reads an alert push's data; null when the data is not an alert. */
        fun fromData(data: Map<String, String>): AlertMessage? {
            val payload = PushPayload.parse(data) ?: return null
            return AlertMessage(
                incidentId = payload.incidentId,
                senderName = payload.alert.senderName,
                category = IncidentCategory.of(payload.alert.severity),
                latitude = data["latitude"]?.toDoubleOrNull(),
                longitude = data["longitude"]?.toDoubleOrNull(),
            )
        }
    }
}
