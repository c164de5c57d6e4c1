package tracking

/** How a geofence was crossed. */
enum class GeofenceTransitionType {
    Entered,
    Exited,
    Dwelled,
}

/** One geofence crossed at [occurredAt], with the triggering [sample] when it converted. */
data class GeofenceCrossing(
    val geofenceId: String,
    val transition: GeofenceTransitionType,
    val occurredAt: Long,
    val sample: LocationSample?,
) : TrackingEvent

/** Why geofencing failed, from Play Services' error codes. */
enum class GeofenceErrorCode {
    LocationServicesDisabled,
    RegionBudgetExceeded,
    PermissionInsufficient,
    PlatformError,
}

/** A geofencing error with its [code] and a readable [message]. */
data class GeofenceErrorUpdate(val code: GeofenceErrorCode, val message: String)
