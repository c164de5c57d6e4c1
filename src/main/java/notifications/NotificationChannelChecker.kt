package notifications

import android.content.Context

import androidx.core.app.NotificationManagerCompat

/** Answers whether this app's notifications can be seen. */
class NotificationChannelChecker(context: Context) {
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
}
