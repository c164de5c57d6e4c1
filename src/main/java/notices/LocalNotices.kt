package notices

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valdanor.tracker.android.notifications.LocalNoticeReceiver

import dq.LocalNotice

/** Sets the alarms that deliver the nudges to LocalNoticeReceiver, each naming its notice in its data. */
class LocalNotices(private val context: Context) {
    /** Sets an alarm for each of the [due] notices, [DELAY_MS] from now, and cancels the others'. */
    fun schedule(due: Collection<LocalNotice>) {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (notice in LocalNotice.ALL) {
            val intent = Intent(context, LocalNoticeReceiver::class.java)
                .setData(Uri.parse("newry://local-notice/${notice.id}"))
            val alarm = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // Setting an alarm again replaces the earlier one, so each refresh moves it further out.
            if (notice in due) {
                alarms.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY_MS, alarm)
            } else {
                alarms.cancel(alarm)
            }
        }
    }

    companion object {
        const val DELAY_MS = 24 * 60 * 60 * 1000L
    }
}
