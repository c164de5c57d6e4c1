package events

import android.location.Location

import geofence.TriggeredGeofence

/** A geofencing broadcast's contents: its [errorCode], [transition], triggered [geofences] and [location]. */
class GeofenceEvent(var errorCode: Int) {
    var transition: Int = -1
    var geofences: List<TriggeredGeofence>? = null
    var location: Location? = null
}
