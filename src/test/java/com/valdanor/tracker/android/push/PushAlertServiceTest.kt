/*
 * Checks an alert push as FCM would deliver it and the notification drawn for it. postAlert
 * delivers the push and returns the notification under the id AlertNotifications derives from the
 * incident id. The tests check the channel, title and actions, the intents behind the tap and the
 * directions action, and what happens when Skip or Respond is sent. Respond starts
 * AlertUploadService; the test runs it and polls the backend until it holds the answer.
 */
package com.valdanor.tracker.android.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider

import com.google.firebase.messaging.RemoteMessage

import g0.AlertNotifications

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import testsupport.TestBackend

/** An alert push as FCM delivers it, and the actions of the notification it draws. */
@RunWith(RobolectricTestRunner::class)
class PushAlertServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun postAlert(): Notification {
        val data = mapOf("incident_id" to "inc-7", "severity" to "fall_detected", "sender_name" to "Ana")
        Robolectric.buildService(PushAlertService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").setData(data).build())
        // The notification id is derived from the incident id, so the tests find it without
        // knowing the number. getNotification gives null when nothing is posted under it.
        return notifications.getNotification(AlertNotifications.notificationId("inc-7"))
    }

    @Test
    fun alertPushDrawsRespondSkipAndDirections() {
        val posted = postAlert()

        assertEquals("safety.alert", posted.channelId)
        assertEquals("Ana needs help", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The other tests rely on this order: index 0 is Respond, 1 is Skip and 2 is Directions.
        assertEquals(listOf("Respond", "Skip", "Directions"), posted.actions.map { it.title.toString() })
        // savedIntent is the intent wrapped in the tap's PendingIntent, so its extras can be
        // checked without sending it.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("inc-7", tap.getStringExtra("com.valdanor.tracker.android.INCIDENT_ID"))
        assertEquals("Ana", tap.getBundleExtra("com.valdanor.tracker.android.ALERT_MESSAGE")!!.getString("sender_name"))
        // A plain tap opens the alert without the directions flag; only the Directions action sets
        // it.
        assertNull(tap.getStringExtra("com.valdanor.tracker.android.ALERT_DIRECTIONS"))
        val directions = shadowOf(posted.actions[2].actionIntent).savedIntent
        // The flag is carried as the string "true", not as a boolean extra.
        assertEquals("true", directions.getStringExtra("com.valdanor.tracker.android.ALERT_DIRECTIONS"))
        assertEquals("inc-7", directions.getStringExtra("com.valdanor.tracker.android.INCIDENT_ID"))
    }

    @Test
    fun skipCancelsTheAlert() {
        postAlert().actions[1].actionIntent.send()
        // Idling runs the broadcast that Skip sent, which cancels the notification.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(notifications.getNotification(AlertNotifications.notificationId("inc-7")))
    }

    @Test
    fun respondMakesTheServerHoldTheAnswer() {
        postAlert().actions[0].actionIntent.send()
        // One 5-second deadline covers both waits below, for the service start and for the answer.
        val deadline = System.currentTimeMillis() + 5_000
        // Respond's PendingIntent leads to a service start; the loop idles the main looper until
        // the shadow application records one.
        var started = shadowOf(app).nextStartedService
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
            started = shadowOf(app).nextStartedService
        }
        // The service is run with the recorded intent; this is what sends the answer to the
        // backend.
        Robolectric.buildService(AlertUploadService::class.java, started).create().startCommand(0, 1)
        // A JSON string's text keeps its quotes, so the id is compared with "\"inc-7\"".
        while (TestBackend.server.held("/v1/alert-answers").none { it["incidentId"].toString() == "\"inc-7\"" } &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(5)
        }

        val answer = TestBackend.server.held("/v1/alert-answers").last()
        assertEquals("\"inc-7\"", answer["incidentId"].toString())
        // Responding to a fall alert is sent with endedWithEmergency set to false.
        assertEquals("false", answer["endedWithEmergency"].toString())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }
}
