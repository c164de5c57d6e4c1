package qp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/** Whether this device's location can be shared now. */
enum class SharingState { Sharing, NoPermission, LocationOff }

/** Reads the sharing state from the location permission and the device's location switch. */
class SharingRepository(private val context: Context) {
    fun currentReach(): SharingState = when {
        !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) -> SharingState.NoPermission
        !LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager) ->
            SharingState.LocationOff
        else -> SharingState.Sharing
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
