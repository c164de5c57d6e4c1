package tracking

/** A latitude and longitude in degrees. */
data class Coordinate(val latitude: Double, val longitude: Double)

/** One position as the tracking pipeline keeps it; optional readings are null when absent. */
data class LocationSample(
    val coordinate: Coordinate,
    val timestamp: Long,
    val horizontalAccuracy: Float,
    val speed: Float?,
    val bearing: Float?,
    val altitude: Double?,
    val verticalAccuracy: Float?,
)

/** The outcome of converting a platform location. */
sealed interface LocationResult {
    /** The location converted to [sample]. */
    data class Success(val sample: LocationSample) : LocationResult

    /** The location could not be used, for [reason]. */
    data class Rejected(val reason: String) : LocationResult
}
