package g0

import android.location.Location

import conversion.LocationConverter

import tracking.LocationResult

/** This location as a tracking update. */
fun Location.toLocationUpdate(): LocationResult = LocationConverter.convert(this)
