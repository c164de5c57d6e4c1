/*
 * Sends one fused location-result broadcast to BackgroundLocationReceiver and checks both places
 * it reaches: the location updates published on GeofenceEventBus, and the position bodies the
 * shared TestBackend holds. The order matters. The backend count is read first, the collector
 * subscribes before the broadcast, and the main looper is idled so the receiver runs. Only then
 * are the updates checked and the backend polled for the asynchronous upload.
 */
package com.valdanor.shared.platform.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.LocationResult

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import testsupport.TestBackend

import tracking.GeofenceEventBus
import tracking.LocationResult as Update

/** A location-result broadcast: every location is dispatched, and the placeable ones reach the backend. */
@RunWith(RobolectricTestRunner::class)
class BackgroundLocationReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun locationResultDispatchesTheUpdatesAndUploadsThePositions() {
        // Baseline count, so the wait below ends only when a new positions body arrives, not on
        // uploads left by earlier tests.
        val before = TestBackend.server.held("/v1/positions").size
        val updates = CopyOnWriteArrayList<Update>()
        // The Unconfined dispatcher starts collecting at once on this thread, so the collector is
        // subscribed before the broadcast is sent.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch {
            GeofenceEventBus.locationUpdates.updates.collect { updates += it }
        }
        val fix = Location("fused").apply { latitude = 48.1; longitude = 11.5; accuracy = 6f; time = 1_000L }
        // Without an accuracy the location cannot be placed: it is dispatched but not uploaded.
        val unplaced = Location("fused").apply { latitude = 48.2; longitude = 11.6; time = 2_000L }
        val intent = Intent(context, BackgroundLocationReceiver::class.java)
        // The result goes into the byte-array extra that LocationResult reads from a received
        // intent, the shape Play Services delivers.
        SafeParcelableSerializer.serializeToIntentExtra(
            LocationResult.create(listOf(fix, unplaced)),
            intent,
            "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES",
        )

        context.sendBroadcast(intent)
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // Updates arrive in list order: the fix with an accuracy becomes Success and the one
        // without becomes Rejected.
        assertTrue(updates[0] is Update.Success)
        assertTrue(updates[1] is Update.Rejected)
        collector.cancel()
        // The upload is asynchronous, so this polls every 10 ms for up to 10 s until the held
        // count rises above the baseline.
        val deadline = System.currentTimeMillis() + 10_000
        while (TestBackend.server.held("/v1/positions").size == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        // Of the two locations only the placed one is sent, so the newest body holds a single fix
        // with latitude 48.1 and accuracy 6.
        val fixes = TestBackend.server.held("/v1/positions").last()["fixes"]!!.jsonArray
        assertEquals(1, fixes.size)
        assertEquals(48.1, fixes[0].jsonObject["latitude"]!!.jsonPrimitive.double, 1e-9)
        assertEquals(6.0, fixes[0].jsonObject["horizontalAccuracyMeters"]!!.jsonPrimitive.double, 1e-6)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Reading the property makes the shared backend exist before any test in the class
            // runs.
            TestBackend.server
        }
    }
}
