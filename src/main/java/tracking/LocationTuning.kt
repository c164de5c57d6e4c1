package tracking

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

/** How much power location requests may spend, as Play Services priorities. */
enum class PowerTier(val priority: Int) {
    HighAccuracy(Priority.PRIORITY_HIGH_ACCURACY),
    LowPower(Priority.PRIORITY_LOW_POWER),
}

/** Whether positions are collected in the background at all: only an escalated tier collects. */
enum class CollectionTier {
    Off,
    Escalated,
}

/** The parameters location updates are requested with. */
data class LocationTuning(
    val minDistanceMeters: Double,
    val intervalMs: Long,
    val power: PowerTier,
    val tier: CollectionTier,
    val maxWaitMs: Long,
) {
    /** The Play Services request for these parameters. */
    fun toRequest(): LocationRequest = LocationRequest.Builder(power.priority, intervalMs)
        .setMinUpdateDistanceMeters(minDistanceMeters.toFloat())
        .setMaxUpdateDelayMillis(maxWaitMs)
        .build()
}
