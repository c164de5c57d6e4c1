package incidents

import gr.AlertSeverity

/** What kind of incident an alert is about. */
enum class IncidentCategory {
    Default,
    Fall,
    ;

    companion object {
        /** A detected fall has its own category; every other alert is the default one. */
        fun of(severity: AlertSeverity): IncidentCategory =
            if (severity == AlertSeverity.FallDetected) Fall else Default
    }
}
