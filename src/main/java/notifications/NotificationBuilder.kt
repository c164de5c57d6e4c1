/*
 * Collects a title, a tap intent and flag changes, then builds a NotificationCompat notification
 * on one channel; build lays the collected flag changes over whatever flags the compat builder
 * chose.
 */
package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat

import com.raltania.R

/** Builds a notification on [channelId]; every notification it builds shows the app icon. */
class NotificationBuilder(private val context: Context, private val channelId: String) {
    var contentTitle: String? = null
    var contentIntent: PendingIntent? = null
    /**
     * A flag sits in at most one of these two masks, since setFlag moves it out of the other.
     */
    private var setFlags = 0
    private var clearedFlags = 0

    /** Sets or clears [flag] on the built notification. */
    fun setFlag(flag: Int, value: Boolean) {
        if (value) {
            setFlags = setFlags or flag
            clearedFlags = clearedFlags and flag.inv()
        } else {
            clearedFlags = clearedFlags or flag
            setFlags = setFlags and flag.inv()
        }
    }

    fun setContentTitle(title: String): NotificationBuilder = apply { contentTitle = limitLength(title) }

    fun build(): Notification {
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(contentTitle)
            .setContentIntent(contentIntent)
            .build()
        // With built flags 0b0101, set 0b0010 and cleared 0b0001, (0b0101 or 0b0010) and
        // 0b0001.inv() gives 0b0110.
        notification.flags = (notification.flags or setFlags) and clearedFlags.inv()
        return notification
    }

    companion object {
        /** The longest text the notification framework keeps. */
        private const val MAX_LENGTH = 5 * 1024

        /**
         * A 6000-character title keeps its first 5120 characters; assigning contentTitle directly
         * skips this limit.
         */
        fun limitLength(text: String): String = if (text.length > MAX_LENGTH) text.substring(0, MAX_LENGTH) else text
    }
}
