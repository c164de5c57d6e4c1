/*
 * Checks a location-request push from arrival to answer. deliver hands the push to
 * PushAlertService, waits until every LocationRequestWorker run has finished, and returns the
 * outcome from the worker's last log line. The reply count on the backend shows whether a position
 * was sent, and the reply ledger in KeyValueStore keeps the same request from being answered
 * twice. Because the backend is shared by the whole class, each test compares the reply count with
 * its value before delivery.
 */
package com.valdanor.tracker.android.push

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import com.google.firebase.messaging.RemoteMessage

import gu.ReplyLedger

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import platform.KeyValueStore

import testsupport.TestBackend

/** A location-request push, and the worker it enqueues, as WorkManager runs it. */
@RunWith(RobolectricTestRunner::class)
class LocationRequestWorkerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read returns what the backend holds at that moment rather than a list
     * taken earlier.
     */
    private val replies get() = TestBackend.server.held("/v1/location-replies")

    @Before
    fun workManager() {
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Delivers the push and returns the outcome the worker it enqueued logged. */
    private fun deliver(requestId: String): String {
        // The incident_id value marks the push as a location request, and nid carries the request
        // id the ledger keys on.
        val data = mapOf("incident_id" to "location-request", "nid" to requestId)
        // onMessageReceived is called directly, as FCM would after a message arrives.
        Robolectric.buildService(PushAlertService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").setData(data).build())
        val work = WorkManager.getInstance(app)
        // The 20-second deadline bounds the wait, so a worker that never finishes lets the checks
        // below fail instead of hanging the test.
        val deadline = System.currentTimeMillis() + 20_000
        // Waiting on every run with the worker's tag covers work that is still being enqueued or
        // retried.
        while (work.getWorkInfosByTag(LocationRequestWorker::class.java.name).get().any { !it.state.isFinished } &&
            System.currentTimeMillis() < deadline
        ) {
            // The main looper is idled because parts of the run post to it and would not advance
            // otherwise.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val ended = ShadowLog.getLogsForTag("LocationRequestWorker").last().msg
        // For example, "A location request run ended Reported." becomes "Reported".
        return ended.removePrefix("A location request run ended ").removeSuffix(".")
    }

    @Test
    fun requestIsAnsweredOnceWithOnePosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Enabling location and supplying a recent GPS fix gives the worker a position to report.
        locations.setLocationEnabled(true)
        locations.simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 52.37
                longitude = 4.89
                accuracy = 8f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            },
        )
        val before = replies.size

        assertEquals("Reported", deliver("req-1"))
        assertEquals(before + 1, replies.size)
        // The backend stores JSON values, so the latitude's text is compared.
        assertEquals("52.37", replies.last()["latitude"].toString())
        val ledger = GlobalContext.get().get<KeyValueStore>().get(ReplyLedger.KEY)
        // After the first answer, the ledger holds exactly this request id.
        assertEquals(setOf("req-1"), ReplyLedger.parse(ledger))

        // The same request id again is refused by the ledger, and the reply count stays unchanged.
        assertEquals("AlreadyAnswered", deliver("req-1"))
        assertEquals(before + 1, replies.size)
    }

    @Test
    fun withoutSharingNothingIsReported() {
        // None of the permission or location setup from the test above is done here.
        val before = replies.size

        assertEquals("NotSharing", deliver("req-2"))
        assertEquals(before, replies.size)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }
}
