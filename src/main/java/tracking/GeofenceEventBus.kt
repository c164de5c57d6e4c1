package tracking

import android.content.Context

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** An event the tracking pipeline publishes on [GeofenceEventBus]. */
interface TrackingEvent

/** One stream of updates; publishing never suspends, so receivers can publish from onReceive. */
class UpdateStream<T> {
    private val flow = MutableSharedFlow<T>(extraBufferCapacity = 64)

    /** What is published, from the moment of subscription. */
    val updates: SharedFlow<T> = flow

    fun publish(update: T) {
        flow.tryEmit(update)
    }
}

/**
 * The in-process bus of the tracking pipeline: geofence crossings and activity events, geofence
 * errors, location updates, and the handlers the OS wake sources hand their context to.
 */
object GeofenceEventBus {
    private val published = MutableSharedFlow<TrackingEvent>(extraBufferCapacity = 64)

    /** Crossings, activity samples and vehicle exits, from the moment of subscription. */
    val events: SharedFlow<TrackingEvent> = published

    val errorUpdates = UpdateStream<GeofenceErrorUpdate>()

    val locationUpdates = UpdateStream<LocationResult>()

    /** Called when the device leaves the self-motion fence. */
    @Volatile
    var onSelfMotionExit: ((Context) -> Unit)? = null

    /** Called when activity recognition reports the device moving. */
    @Volatile
    var wakeUpHandler: ((Context) -> Unit)? = null

    fun publish(event: TrackingEvent) {
        published.tryEmit(event)
    }
}
