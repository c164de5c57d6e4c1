package cr

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal

import androidx.core.location.LocationManagerCompat

import endpoint.ApiClient
import endpoint.ApiFailure
import endpoint.ApiSuccess

import java.io.IOException
import java.util.concurrent.Executor

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import qp.SharingRepository
import qp.SharingState

/** How one fix request ended. */
enum class Reach { Reported, NoFix, NotSharing }

/** Gets one fix from the device's location provider and reports it to the backend. */
class LocationFixer(private val context: Context, private val sharing: SharingRepository) {
    /** Waits at most [windowMs] for the fix; a failed report throws, as nothing here can answer it. */
    suspend fun request(windowMs: Long): Reach {
        val fix = withTimeoutOrNull(windowMs) { currentLocation() } ?: return Reach.NoFix
        // Sharing can be turned off while the fix is awaited, and then the fix is not reported.
        if (sharing.currentReach() != SharingState.Sharing) return Reach.NotSharing
        val position = buildJsonObject {
            put("latitude", fix.latitude)
            put("longitude", fix.longitude)
            put("accuracy", fix.accuracy)
            put("recordedAt", fix.time)
        }
        return when (val result = ApiClient.post("/v1/location-replies", position)) {
            is ApiSuccess -> Reach.Reported
            is ApiFailure -> throw IOException(result.reason)
        }
    }

    private suspend fun currentLocation(): Location? = suspendCancellableCoroutine { continuation ->
        val signal = CancellationSignal()
        continuation.invokeOnCancellation { signal.cancel() }
        // GPS needs the fine permission; with only the coarse one the network provider answers.
        val provider = if (sharing.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager.GPS_PROVIDER
        } else {
            LocationManager.NETWORK_PROVIDER
        }
        LocationManagerCompat.getCurrentLocation(
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager,
            provider,
            signal,
            Executor(Runnable::run),
        ) { location -> continuation.resume(location) }
    }
}
