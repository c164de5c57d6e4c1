package gr

/** How grave an incoming alert is; the push names it by [wireName]. */
enum class AlertSeverity(val wireName: String) {
    Sos("sos"),
    FallDetected("fall_detected"),
}
