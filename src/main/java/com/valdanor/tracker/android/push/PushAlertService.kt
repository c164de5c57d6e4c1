/*
 * Handles each FCM data message. Data that does not parse as an alert goes to general routing, and
 * the reserved location-request incident goes to location routing. Any other alert is checked for
 * an envelope update, tracked when it reports a fall, published on PushEvents, and then drawn as
 * an ongoing, high-priority notification with respond, skip and directions actions. The incident
 * id rides in the notification extras under the key AlertActionReceiver reads. Refreshed tokens go
 * onto the same event flow.
 */
package com.valdanor.tracker.android.push

import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.raltania.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import g0.AlertNotifications
import gr.AlertSeverity
import gr.EnvelopeUpdate
import gu.PushEvents
import gu.PushPayload
import gu.TokenRefreshed
import h0.PushRouting
import ij.AlertChannels
import iu.FallIncidents
import iu.ReservedIncident
import jb.AlertCopy
import org.koin.core.context.GlobalContext
import logging.warn
import ra.PushEnvelopes
import applog.AppLogger

/** Receives FCM messages: shows incoming safety alerts and publishes refreshed tokens. */
class PushAlertService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val payload = PushPayload.parse(message.data)
        if (payload == null) {
            // Not an alert: the raw data goes to the general push handling.
            PushRouting.handleOther(this, message.data)
            return
        }
        val alert = payload.alert
        val incident = payload.incidentId
        // The location-request id returns here, so such pushes are neither published nor drawn as
        // alerts.
        if (incident == ReservedIncident.LOCATION_REQUEST.id) return PushRouting.requestLocation(this, message.data)

        val update = PushEnvelopes.decode(message.data)
        // Only an EnvelopeUpdate is routed. Fall tracking and publishing below run whatever decode
        // returned.
        if (update is EnvelopeUpdate) PushRouting.handleUpdate(update)
        if (alert.severity == AlertSeverity.FallDetected) FallIncidents.track(incident)
        PushEvents.publish(payload)

        val data = message.data
        // With notifications off, only this warning is logged; the payload has already been
        // published above.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            GlobalContext.get().get<AppLogger>().warn(
                "PushAlertService",
                "Notifications are off, so an incoming alert cannot be brought forward. It is held by " +
                    "the transport and is drawn the next time the app is opened.",
                null,
            )
        }
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            AlertChannels.ensureChannel(this)
            val notifications = NotificationManagerCompat.from(this)
            val notificationId = AlertNotifications.notificationId(incident)
            val tapIntent = AlertNotifications.tapIntent(this, payload, data, null)
            // Because the alert is ongoing and not auto-cancelled, it stays until something
            // cancels it by id, such as the skip or stop action.
            val notification = NotificationCompat.Builder(this, "safety.alert")
                .setContentTitle(AlertCopy.title(this, alert))
                .setContentText(getString(AlertCopy.body(alert.severity)))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(tapIntent)

            // The respond and skip actions go through alertAction with the payload. The directions
            // action calls tapIntent with the extra pair that the plain tap passes as null.
            listOf(
                AlertNotifications.alertAction(this, payload, "com.valdanor.tracker.android.alert.RESPOND"),
                AlertNotifications.alertAction(this, payload, "com.valdanor.tracker.android.alert.SKIP"),
                AlertNotifications.intentAction(
                    this,
                    "com.valdanor.tracker.android.ALERT_DIRECTIONS",
                    AlertNotifications.tapIntent(
                        this,
                        payload,
                        data,
                        "com.valdanor.tracker.android.ALERT_DIRECTIONS" to "true",
                    ),
                ),
            ).forEach { notification.addAction(it) }

            // This extra key is the one AlertActionReceiver reads; without it, that receiver
            // returns before handling any button.
            val extras = Bundle().apply {
                putString("com.valdanor.tracker.android.INCIDENT_ID", incident)
            }
            notification.addExtras(extras)
            notifications.notify(notificationId, notification.build())
        }
    }

    override fun onNewToken(token: String) {
        // The refreshed FCM token is published on the push event flow.
        PushEvents.events.value = TokenRefreshed(token)
    }
}
