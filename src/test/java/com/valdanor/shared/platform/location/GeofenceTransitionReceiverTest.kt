/*
 * Builds geofence intents by hand in the form Play Services sends them and hands each one straight
 * to GeofenceTransitionReceiver.onReceive. The extras are the transition, a list of parcelled
 * geofences, the triggering location, or an error code. The record helper subscribes to
 * GeofenceEventBus flows on an Unconfined scope before each call, so every published crossing or
 * error lands in a list the test can inspect. GeofenceEventBus.onSelfMotionExit is a process-wide
 * variable. One test replaces it, and tearDown puts the app's handler back.
 */
package com.valdanor.shared.platform.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable

import androidx.test.core.app.ApplicationProvider

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

import tracking.GeofenceCrossing
import tracking.GeofenceErrorCode
import tracking.GeofenceErrorUpdate
import tracking.GeofenceEventBus
import tracking.GeofenceTransitionType

/** Geofence broadcasts in the shape Play Services sends them. */
@RunWith(RobolectricTestRunner::class)
class GeofenceTransitionReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Unconfined makes each collector started by record subscribe immediately, before onReceive
     * publishes anything.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    // The app's own handler, which later tests of the sandbox share.
    private val appHandler = GeofenceEventBus.onSelfMotionExit

    @After
    fun tearDown() {
        // Restores the process-wide handler replaced in the test, so later tests in the same
        // sandbox see the app's own one.
        GeofenceEventBus.onSelfMotionExit = appHandler
        stopKoin()
    }

    @Test
    fun selfMotionExitPublishesTheCrossingAndCallsTheExitHandler() {
        val crossings = record(GeofenceEventBus.events)
        var handed: Context? = null
        // Captures the Context the receiver passes to the exit handler instead of running the
        // app's handler.
        GeofenceEventBus.onSelfMotionExit = { handed = it }
        val fence = Geofence.Builder()
            .setRequestId("self.motion")
            .setCircularRegion(52.5, 13.4, 150f)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
        // The geofence list extra carries each geofence as the byte array of its parcel, so the
        // built geofence is written to a Parcel and marshalled.
        val parcel = Parcel.obtain()
        (fence as Parcelable).writeToParcel(parcel, 0)
        // The bytes are taken out before the parcel is recycled.
        val marshalled = parcel.marshall().also { parcel.recycle() }
        val where = Location("fused").apply { latitude = 52.51; longitude = 13.41; accuracy = 8f; time = 5_000L }
        val intent = Intent(context, GeofenceTransitionReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(marshalled))
            .putExtra("com.google.android.location.intent.extra.triggering_location", where)

        // Called directly rather than broadcast, so no looper idling is needed before checking the
        // recorded events.
        GeofenceTransitionReceiver().onReceive(context, intent)

        // single() fails unless exactly one event was published for the one fence.
        val crossing = crossings.single() as GeofenceCrossing
        assertEquals("self.motion", crossing.geofenceId)
        assertEquals(GeofenceTransitionType.Exited, crossing.transition)
        // The crossing's time comes from the triggering location's time of 5_000, and its sample
        // from that location's coordinates.
        assertEquals(5_000L, crossing.occurredAt)
        assertEquals(52.51, crossing.sample!!.coordinate.latitude, 1e-9)
        assertSame(context, handed)
    }

    @Test
    fun errorCodesPublishTheMappedErrorAndNoCrossing() {
        val errors = record(GeofenceEventBus.errorUpdates.updates)
        val crossings = record(GeofenceEventBus.events)

        // Error intents carry only the error code. GEOFENCE_NOT_AVAILABLE maps to
        // LocationServicesDisabled and the generic ERROR to PlatformError, each message naming the
        // status code.
        GeofenceTransitionReceiver().onReceive(context, Intent().putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE))
        GeofenceTransitionReceiver().onReceive(context, Intent().putExtra("gms_error_code", CommonStatusCodes.ERROR))

        assertEquals(
            listOf(
                GeofenceErrorUpdate(GeofenceErrorCode.LocationServicesDisabled, "Geofencing error GEOFENCE_NOT_AVAILABLE."),
                GeofenceErrorUpdate(GeofenceErrorCode.PlatformError, "Geofencing error ERROR."),
            ),
            errors,
        )
        // An error intent publishes no crossing.
        assertEquals(emptyList<Any>(), crossings)
    }

    /**
     * Returns a live list that grows as the flow emits. It is thread-safe because emissions may
     * come from whatever thread publishes.
     */
    private fun <T> record(flow: Flow<T>): List<T> {
        val seen = CopyOnWriteArrayList<T>()
        scope.launch { flow.collect { seen += it } }
        return seen
    }
}
