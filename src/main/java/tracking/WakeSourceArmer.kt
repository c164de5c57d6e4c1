package tracking

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

import com.valdanor.shared.platform.location.ActivityRecognitionReceiver
import com.valdanor.shared.platform.location.BackgroundLocationReceiver
import com.valdanor.shared.platform.location.GeofenceTransitionReceiver
import com.valdanor.shared.platform.location.StoredRegion
import com.valdanor.tracker.android.location.WakeWatchdogWorker

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json

import org.koin.core.context.GlobalContext

import platform.KeyValueStore

import settings.PreferenceKey

/** Registers the OS wake sources through Play Services: geofences, activity transitions and background updates. */
@SuppressLint("MissingPermission")
object WakeSourceArmer {
    /** The stored regions, a JSON list of [StoredRegion], in the app's key-value store. */
    val REGIONS_KEY = PreferenceKey("tracking.regions")

    private const val SELF_FENCE_ID = "self.motion"
    private const val SELF_FENCE_RADIUS_METERS = 150f
    private const val WATCHDOG_WORK = "wake.watchdog"

    /**
     * Arms every wake source it can. Without Play Services nothing can be armed, and Play Services'
     * own reason is answered. A source that fails is left out of the counts; when none arms, the
     * failures are the reason.
     */
    suspend fun arm(context: Context, tuning: LocationTuning): ArmResult {
        unavailableReason(context)?.let { return ArmSkipped(it) }
        val failures = mutableListOf<String>()
        fun failed(source: String, e: Exception) {
            failures += "$source: ${e.message ?: e.javaClass.simpleName}"
        }
        suspend fun attempt(source: String, task: () -> Task<*>): Boolean = try {
            task().await()
            true
        } catch (e: Exception) {
            failed(source, e)
            false
        }

        val regions = storedRegions()
        val fused = LocationServices.getFusedLocationProviderClient(context)
        // The self fence is centred on the last known position; without one it is left out.
        val here = try {
            fused.lastLocation.await()
        } catch (e: Exception) {
            failed("last location", e)
            null
        }
        val fences = regions.map { region ->
            fence(
                region.id,
                region.latitude,
                region.longitude,
                region.radiusMeters,
                Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT,
            )
        } + listOfNotNull(
            here?.let { fence(SELF_FENCE_ID, it.latitude, it.longitude, SELF_FENCE_RADIUS_METERS, Geofence.GEOFENCE_TRANSITION_EXIT) },
        )
        val fenced = fences.isNotEmpty() && attempt("geofences") {
            LocationServices.getGeofencingClient(context).addGeofences(
                GeofencingRequest.Builder().addGeofences(fences).build(),
                receiverIntent(context, GeofenceTransitionReceiver::class.java),
            )
        }
        val activity = attempt("activity transitions") {
            ActivityRecognition.getClient(context).requestActivityTransitionUpdates(
                ActivityTransitionRequest(activityTransitions()),
                receiverIntent(context, ActivityRecognitionReceiver::class.java),
            )
        }
        // Background positions are requested only while the collection tier collects.
        val collecting = tuning.tier != CollectionTier.Off && attempt("background locations") {
            requestBackgroundUpdates(context, tuning)
        }

        if (!fenced && !activity && !collecting) {
            return ArmSkipped(failures.joinToString("; ").ifEmpty { "no wake source to arm" })
        }
        // The watchdog re-arms the sources from now on; KEEP leaves an already scheduled one alone.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WATCHDOG_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<WakeWatchdogWorker>(15, TimeUnit.MINUTES).build(),
        )
        return ArmSucceeded(
            regionCount = if (fenced) regions.size else 0,
            selfFence = fenced && here != null,
            activity = activity,
            collecting = collecting,
        )
    }

    /** Null when Play Services can be used here, else its own name for what is wrong. */
    fun unavailableReason(context: Context): String? {
        val availability = GoogleApiAvailability.getInstance()
        val code = availability.isGooglePlayServicesAvailable(context)
        return if (code == ConnectionResult.SUCCESS) null else "Play Services unavailable (${availability.getErrorString(code)})"
    }

    /** Asks Play Services for positions at [tuning], delivered to BackgroundLocationReceiver. */
    fun requestBackgroundUpdates(context: Context, tuning: LocationTuning): Task<Void> =
        LocationServices.getFusedLocationProviderClient(context)
            .requestLocationUpdates(tuning.toRequest(), backgroundUpdatesIntent(context))

    /** The one background-updates request: the wake sources and a collection session share it. */
    fun backgroundUpdatesIntent(context: Context): PendingIntent =
        receiverIntent(context, BackgroundLocationReceiver::class.java)

    /**
     * The broadcast Play Services delivers to [receiver]. FLAG_MUTABLE lets Play Services add its
     * result extras.
     */
    fun receiverIntent(context: Context, receiver: Class<*>): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, receiver),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
    )

    private fun fence(id: String, latitude: Double, longitude: Double, radiusMeters: Float, transitions: Int): Geofence =
        Geofence.Builder()
            .setRequestId(id)
            .setCircularRegion(latitude, longitude, radiusMeters)
            .setTransitionTypes(transitions)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()

    private fun storedRegions(): List<StoredRegion> =
        GlobalContext.get().get<KeyValueStore>().get(REGIONS_KEY)
            ?.let { Json.decodeFromString<List<StoredRegion>>(it) }
            .orEmpty()

    /** Entering and leaving each activity the receiver maps. */
    private fun activityTransitions(): List<ActivityTransition> =
        listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
        ).flatMap { type ->
            listOf(ActivityTransition.ACTIVITY_TRANSITION_ENTER, ActivityTransition.ACTIVITY_TRANSITION_EXIT).map { transition ->
                ActivityTransition.Builder().setActivityType(type).setActivityTransition(transition).build()
            }
        }
}
