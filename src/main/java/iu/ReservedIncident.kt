package iu

/** Incident ids that name a request instead of an incident. */
enum class ReservedIncident(val id: String) {
    LOCATION_REQUEST("location-request"),
}
