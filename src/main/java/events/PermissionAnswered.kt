package events

import analytics.AnalyticsEvent

/** Which permission a request asked for. */
enum class PermissionKind {
    Push,
}

/** The answer to a permission request: its [kind] and whether it was [granted]. */
data class PermissionAnswered(val kind: PermissionKind, val granted: Boolean) : AnalyticsEvent {
    override val name: String get() = "permission_answered"
    override val params: Map<String, String>
        get() = mapOf("kind" to kind.name.lowercase(), "granted" to granted.toString())
}
