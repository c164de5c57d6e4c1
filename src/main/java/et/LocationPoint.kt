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

/** A converted location, as the background receiver names it. */
typealias LocationResult2 = tracking.LocationResult.Success
