package notifications

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import g0.AlertNotifications

/** The alert notifications of incidents. */
object IncidentNotifications {
    /** Cancels the alert notification of [incidentId], which otherwise stays until cancelled. */
    fun clear(context: Context, incidentId: String) {
        NotificationManagerCompat.from(context).cancel(AlertNotifications.notificationId(incidentId))
    }
}
