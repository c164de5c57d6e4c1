/*
 * Checks FallDetectionService as Android starts it. Each test gets a shadow accelerometer and a
 * synchronous WorkManager, and the shared FallDetectionState and active incident are reset.
 * Services are built through service(), which records each controller so tearDown can destroy it.
 * The tests cover a normal start, a refused foreground start, and a simulated fall fed through
 * feed(). The fall must reach the backend as an incident that becomes the active one, and it must
 * enqueue the SOS drain work.
 */
package com.valdanor.tracker.android.safety

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import incident.IncidentState

import iu.FallDetectionState

import kotlinx.serialization.json.jsonPrimitive

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

import sos.SOS_DRAIN_WORK

import testsupport.TestBackend
import testsupport.waitFor

/** FallDetectionService as Android starts it: foreground start, refusal, and a fall raised to the backend. */
@RunWith(RobolectricTestRunner::class)
class FallDetectionServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val sensors = context.getSystemService(SensorManager::class.java)!!
    /**
     * The same sensor object is registered and used in every event, so the events match the
     * listener's sensor.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    /**
     * Every controller built in a test is kept here so tearDown can destroy it.
     */
    private val started = mutableListOf<ServiceController<FallDetectionService>>()

    @Before
    fun setUp() {
        // The monitor and the active incident are process-wide; each test starts without them.
        FallDetectionState.monitor = null
        FallDetectionState.running = false
        IncidentState.activeIncident.set(null)
        // The accelerometer is added in each test, so the service always finds a sensor to listen
        // to.
        shadowOf(sensors).addSensor(accelerometer)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
    }

    @After
    fun tearDown() {
        // Later tests of the sandbox share the monitor, the running flag and the active incident.
        started.forEach { it.destroy() }
        FallDetectionState.monitor = null
        IncidentState.activeIncident.set(null)
        stopKoin()
    }

    @Test
    fun startPostsTheForegroundNotificationAndRunsDetection() {
        service().create().startCommand(0, 1)

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The foreground start posts notification 4101.
        assertNotNull(notifications.getNotification(4101))
        assertTrue(FallDetectionState.running)
    }

    @Test
    fun refusedForegroundStartLeavesDetectionStoppedAndStopsTheService() {
        val controller = service().create()
        // Making startForeground throw reproduces Android refusing a foreground start from the
        // background.
        shadowOf(controller.get()).setThrowInStartForeground(ForegroundServiceStartNotAllowedException("in the background"))

        controller.startCommand(0, 1)

        assertFalse(FallDetectionState.running)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun confirmedFallIsRaisedThroughTheDrainToTheBackend() {
        // The backend is shared by the class, so the incident count is compared with its value
        // before the fall.
        val before = TestBackend.server.held("/v1/incidents").size
        service().create().startCommand(0, 1)
        // Sensor events only reach listeners that are already registered, so feeding starts once
        // the service has registered.
        waitFor { shadowOf(sensors).listeners.isNotEmpty() }

        // 150 ms falling freely, then a hard impact.
        for (ms in 0L..150L step 50L) feed(ms, 0.5f)
        feed(200L, 30f)

        // The raise is queued before the incident becomes the active one, so both are awaited.
        waitFor { TestBackend.server.held("/v1/incidents").size > before && IncidentState.activeIncident.get() != null }
        val incidentId = IncidentState.activeIncident.get()
        // The incident the backend holds carries the same id as the one now active on the device.
        assertEquals(incidentId, TestBackend.server.held("/v1/incidents").last()["id"]?.jsonPrimitive?.content)
        // The raise goes through the unique SOS drain work, so at least one run of it is recorded.
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork(SOS_DRAIN_WORK).get().isNotEmpty())
    }

    private fun service() = Robolectric.buildService(FallDetectionService::class.java).also { started += it }

    /**
     * x and y stay at zero, so z alone sets the size of the reading. Event timestamps are in
     * nanoseconds: 200 ms becomes 200,000,000.
     */
    private fun feed(ms: Long, z: Float) {
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(floatArrayOf(0f, 0f, z))
                .setTimestamp(ms * 1_000_000L)
                .build(),
        )
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }
}
