/*
 * Reacts to the buttons of an alert notification for the incident named in the intent extra. Skip
 * and stop dismiss the notification, and respond starts an upload on a background scope. A
 * broadcast without the extra, or with any other action, does nothing.
 */
package com.valdanor.tracker.android.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import gu.AlertResponse
import kotlinx.coroutines.launch

/** Handles the action buttons of an incident's alert notification. */
class AlertActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val incidentId = intent.getStringExtra("com.valdanor.tracker.android.INCIDENT_ID") ?: return
        // The cancelled id is 4300 plus the low 16 bits of the incident's hash (4300..69835). It
        // must equal the id the alert was posted under, or nothing is dismissed.
        when (intent.action) {
            "com.valdanor.tracker.android.alert.SKIP", "com.valdanor.tracker.android.alert.STOP" ->
                NotificationManagerCompat.from(context).cancel(incidentId.hashCode().and(0xFFFF) + 4300)
            "com.valdanor.tracker.android.alert.RESPOND" -> {
                // goAsync keeps the broadcast alive after onReceive returns. The finally block
                // ends it even if the upload start throws.
                val pending = goAsync()
                val appContext = context.applicationContext
                AlertResponse.scope.launch {
                    try {
                        AlertUploadService.start(
                            appContext,
                            incidentId,
                            endedWithEmergency = false,
                        )
                    } finally {
                        pending.finish()
                    }
                }
            }
        }
    }

    companion object
}
