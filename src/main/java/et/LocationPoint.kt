package et

/** One position handed to the upload queue. */
data class LocationPoint(
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val horizontalAccuracy: Float,
    val speed: Float?,
    val bearing: Float?,
    val altitude: Double?,
    val verticalAccuracy: Float?,
)

/** A location converted to a sample; the background receiver queues these for upload. */
typealias ConvertedLocation = tracking.LocationResult.Success
