/*
 * Drives ActivityRecognitionReceiver.onReceive with intents carrying Play Services transition or
 * sampled results. It checks which events reach GeofenceEventBus.events and how often the bus's
 * wakeUpHandler runs. A collector on the unconfined dispatcher appends events to a list that the
 * assertions read after each delivery. Before each test the process-wide handler is swapped for a
 * counter, and afterwards it is put back, so the shared bus is left as it was found.
 */
package com.valdanor.shared.platform.location

import android.content.Context
import android.content.Intent
import android.os.SystemClock

import androidx.test.core.app.ApplicationProvider

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

import et.ActivityConfidence
import et.ActivitySample
import et.ActivitySampleEvent
import et.ActivityType
import et.VehicleExitEvent

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

import tracking.GeofenceEventBus
import tracking.TrackingEvent

/** Activity-recognition broadcasts: samples, vehicle exits, and the wake-up for movement only. */
@RunWith(RobolectricTestRunner::class)
class ActivityRecognitionReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The collector appends to this list while the test reads it.
     */
    private val events = CopyOnWriteArrayList<TrackingEvent>()
    /**
     * The collector starts when each test instance is built, and it runs in this thread until it
     * first suspends, so it is subscribed before any broadcast. The bus has no replay, so only
     * later events arrive here.
     */
    private val collector = CoroutineScope(Dispatchers.Unconfined).launch { GeofenceEventBus.events.collect { events += it } }
    private var wakeUps = 0

    // The app's own handler, which later tests of the sandbox share.
    private val appHandler = GeofenceEventBus.wakeUpHandler

    @Before
    fun setUp() {
        // Each call to the handler now only counts, so the app's own reaction to movement never
        // runs under test.
        GeofenceEventBus.wakeUpHandler = { wakeUps++ }
    }

    @After
    fun tearDown() {
        // Cancelling stops this instance's collector, so events from the next test land only in
        // that test's own list.
        collector.cancel()
        GeofenceEventBus.wakeUpHandler = appHandler
        // Stops any Koin container left running, so that later tests can start their own.
        stopKoin()
    }

    @Test
    fun transitionsPublishHighSamplesAndTheVehicleExitAndWakeUp() {
        // In a single result, entering walking yields a High-confidence sample and leaving a
        // vehicle yields a VehicleExitEvent. Exactly two events arrive, with one wake-up between
        // them.
        receiveTransitions(
            DetectedActivity.WALKING to ActivityTransition.ACTIVITY_TRANSITION_ENTER,
            DetectedActivity.IN_VEHICLE to ActivityTransition.ACTIVITY_TRANSITION_EXIT,
        )

        val sample = (events[0] as ActivitySampleEvent).sample
        assertEquals(ActivityType.Walking to ActivityConfidence.High, sample.activity to sample.confidence)
        assertEquals(VehicleExitEvent::class, events[1]::class)
        assertEquals(2, events.size)
        assertEquals(1, wakeUps)
    }

    @Test
    fun onlyANonStationaryActivityWakesUp() {
        receiveTransitions(DetectedActivity.STILL to ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        receiveTransitions(DetectedActivity.IN_VEHICLE to ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        // Entering still and leaving a vehicle are not movement, so neither calls the handler.
        assertEquals(0, wakeUps)

        // A sampled result takes its confidence from the platform: 60 is Medium.
        val sampled = ActivityRecognitionResult(DetectedActivity(DetectedActivity.ON_BICYCLE, 60), 7_000L, SystemClock.elapsedRealtime())
        // This delivers a sampled result under its own extra, without the transition serializer.
        ActivityRecognitionReceiver().onReceive(
            context,
            Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", sampled),
        )
        assertEquals(ActivitySampleEvent(ActivitySample(ActivityType.Cycling, ActivityConfidence.Medium, 7_000L)), events.last())
        // Cycling counts as movement, so the count rises from zero to one.
        assertEquals(1, wakeUps)
    }

    /**
     * Each pair is an activity type and a transition, stamped with the current elapsed-realtime
     * nanoseconds.
     */
    private fun receiveTransitions(vararg transitions: Pair<Int, Int>) {
        val intent = Intent(context, ActivityRecognitionReceiver::class.java)
        // The result is serialized under the extra Play Services uses for transitions, and a fresh
        // receiver then reads it.
        SafeParcelableSerializer.serializeToIntentExtra(
            ActivityTransitionResult(
                transitions.map { (type, transition) ->
                    ActivityTransitionEvent(type, transition, SystemClock.elapsedRealtimeNanos())
                },
            ),
            intent,
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT",
        )
        ActivityRecognitionReceiver().onReceive(context, intent)
    }
}
