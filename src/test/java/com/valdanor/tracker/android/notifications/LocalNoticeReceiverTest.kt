/*
 * Checks the nudge alarm path: NudgeController.refresh schedules an alarm, the test fires its
 * PendingIntent, and LocalNoticeReceiver posts the notice that is due. Running the main looper
 * delivers the broadcast before the posted notifications are read. A second test gives the
 * receiver data URIs that name no known notice and expects nothing to be posted.
 */
package com.valdanor.tracker.android.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider

import nudges.NudgeController

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The nudge alarms NudgeController sets, as AlarmManager fires them at LocalNoticeReceiver. */
@RunWith(RobolectricTestRunner::class)
class LocalNoticeReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The shadow is taken once when the test object is built and read after each receive.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun dueNoticeAlarmPostsTheNotice() {
        // The controller comes from Koin's global context, which the app's start has already set
        // up.
        GlobalContext.get().get<NudgeController>().refresh()
        // The !! makes a missing alarm fail here rather than later.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!

        alarm.operation!!.send()
        // Idling the main looper delivers the broadcast that the PendingIntent sent.
        shadowOf(Looper.getMainLooper()).idle()

        // Onboarding is still open on a fresh install, so finishing it is the nudge that is due.
        val posted = notifications.allNotifications.single()
        assertEquals("Check your invite", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Activate your invite on the other device.", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun alarmNamingNoKnownNoticePostsNothing() {
        // The three URIs cover a path with an extra segment, an unknown notice name and an empty
        // name.
        for (data in listOf("newry://local-notice/a/b", "newry://local-notice/unknown", "newry://local-notice/")) {
            // onReceive is called directly on the test thread, so nothing has to be idled
            // afterwards.
            LocalNoticeReceiver().onReceive(app, Intent().setData(Uri.parse(data)))
        }

        // None of the three URIs posts a notification.
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
