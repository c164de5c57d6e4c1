package gu

import gr.AlertSeverity

/** The alert a push shows: its [severity] and the [senderName] of whoever raised it, when known. */
data class Alert(val severity: AlertSeverity, val senderName: String?)

/** An incoming push about [incidentId] with the [alert] to show for it. */
data class PushPayload(val incidentId: String, val alert: Alert) : PushEvent {
    companion object {
        /**
         * Reads the "incident_id", "severity" and "sender_name" entries. A push without an incident id is
         * not an alert; an absent or unknown severity counts as an SOS.
         */
        fun parse(data: Map<String, String>): PushPayload? {
            val incidentId = data["incident_id"]?.takeIf { it.isNotBlank() } ?: return null
            val severity = AlertSeverity.entries.firstOrNull { it.wireName == data["severity"] } ?: AlertSeverity.Sos
            return PushPayload(incidentId, Alert(severity, data["sender_name"]?.takeIf { it.isNotBlank() }))
        }
    }
}
