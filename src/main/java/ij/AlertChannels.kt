package ij

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.raltania.R

/** The "safety.alert" channel that incoming alerts are drawn on. */
object AlertChannels {
    const val CHANNEL_ID = "safety.alert"

    /** Creates the channel; recreating an existing one only updates its name. */
    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.safety_alert_channel),
            NotificationManager.IMPORTANCE_HIGH,
        )
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }
}
