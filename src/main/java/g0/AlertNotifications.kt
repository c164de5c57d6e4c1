package g0

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.raltania.R
import com.valdanor.tracker.android.MainActivity
import com.valdanor.tracker.android.push.AlertActionReceiver

import gu.PushPayload

/** The id, tap intents and action buttons of an incident's alert notification. */
object AlertNotifications {
    /** The incident extra that MainActivity, AlertActionReceiver and AlertUploadService read. */
    const val INCIDENT_ID = "com.valdanor.tracker.android.INCIDENT_ID"

    /** The extra that has MainActivity clear the tapped incident's alert. */
    const val PUSH_TAP_CLEARS_INCIDENT = "com.valdanor.tracker.android.PUSH_TAP_CLEARS_INCIDENT"

    private val LABELS = mapOf(
        "com.valdanor.tracker.android.alert.RESPOND" to R.string.safety_alert_respond,
        "com.valdanor.tracker.android.alert.SKIP" to R.string.safety_alert_skip,
        "com.valdanor.tracker.android.ALERT_DIRECTIONS" to R.string.safety_alert_directions,
    )

    /** The same id AlertActionReceiver and IncidentNotifications cancel. */
    fun notificationId(incidentId: String): Int = (incidentId.hashCode() and 0xFFFF) + 4300

    /**
     * Opens MainActivity with the incident, the push data as the alert message and [extra] when given.
     * The tap also clears the alert, which stays until something cancels it by its id.
     */
    fun tapIntent(
        context: Context,
        payload: PushPayload,
        data: Map<String, String>,
        extra: Pair<String, String>?,
    ): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(INCIDENT_ID, payload.incidentId)
            putExtra("com.valdanor.tracker.android.ALERT_MESSAGE", Bundle().apply { data.forEach(::putString) })
            putExtra(PUSH_TAP_CLEARS_INCIDENT, payload.incidentId)
            if (extra != null) putExtra(extra.first, extra.second)
        }
        // Extras do not tell PendingIntents apart, so the plain tap and the one with an extra take
        // different request codes, as do different incidents.
        val requestCode = notificationId(payload.incidentId) * 2 + if (extra == null) 0 else 1
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /** A button that sends [action] for this incident to AlertActionReceiver. */
    fun alertAction(context: Context, payload: PushPayload, action: String): NotificationCompat.Action {
        val intent = Intent(context, AlertActionReceiver::class.java)
            .setAction(action)
            .putExtra(INCIDENT_ID, payload.incidentId)
        val pending = PendingIntent.getBroadcast(
            context,
            notificationId(payload.incidentId),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        return intentAction(context, action, pending)
    }

    /** A button labelled for [action] that sends [intent]. */
    fun intentAction(context: Context, action: String, intent: PendingIntent): NotificationCompat.Action =
        NotificationCompat.Action(0, context.getString(LABELS.getValue(action)), intent)
}
