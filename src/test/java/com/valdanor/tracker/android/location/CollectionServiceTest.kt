/*
 * Checks PositionUploadService as CollectionController starts it, and the notice it posts for each
 * state. escalate records a service start; the test runs the service with that intent, reads the
 * title of notification 4201, then switches on power saving and waits for the title to change.
 * Destroying the service must clear CollectionController.running. A second test starts the service
 * while collection is off and expects it to satisfy the foreground start and then stop itself.
 */
package com.valdanor.tracker.android.location

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.PowerManager

import androidx.test.core.app.ApplicationProvider

import collection.CollectionController

import com.raltania.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import testsupport.waitFor

/** Position collection as CollectionController starts it: the service, its notice per state, and its stops. */
@RunWith(RobolectricTestRunner::class)
class CollectionServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each read builds the shadow fresh from the current notification
     * manager.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        // The controller is process-wide, so earlier tests may have left collection running.
        CollectionController.running = false
    }

    @After
    fun tearDown() {
        // Resetting here as well keeps a failed test from leaving collection marked as running.
        CollectionController.running = false
        stopKoin()
    }

    @Test
    fun startingCollectionStartsTheServiceWhichRepostsItsNoticeOnEachState() {
        // escalate turns collection on and asks Android to start the upload service, which the
        // shadow application records.
        CollectionController.escalate(context)
        val started = shadowOf(context as Application).nextStartedService
        assertEquals(PositionUploadService::class.java.name, started.component?.className)

        // Using the recorded intent lets the service see exactly what the controller sent.
        val service = Robolectric.buildService(PositionUploadService::class.java, started).create().startCommand(0, 1)
        assertEquals(context.getString(R.string.location_upload_service_title), title())

        // Only the shadow's flag changes here; the broadcast that follows is what the running
        // service reacts to.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        context.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        // The title is polled because the reposted notice comes from the broadcast's handling, not
        // from this thread.
        waitFor { title() == context.getString(R.string.location_power_saving_title) }

        service.destroy()
        // Destroying the service clears the controller's running flag.
        assertFalse(CollectionController.running)
    }

    @Test
    fun startWhileCollectionIsOffSatisfiesTheForegroundStartAndStops() {
        // The service is created but not started through the controller, so it is started directly
        // with a null intent while collection is off.
        val service = Robolectric.buildService(PositionUploadService::class.java).create().get()

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        // A notification is still posted to satisfy the foreground start, even though the service
        // has nothing to collect.
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * Returns null when no notification with id 4201 is posted or it has no title.
     */
    private fun title(): String? =
        notifications.getNotification(4201)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
}
