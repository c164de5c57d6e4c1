/*
 * Turns an alarm broadcast whose data URI names a local notice into a reminder notification. It
 * resolves the notice by id through LocalNotice.find and picks the title and text from that
 * notice's subject. A missing, malformed or unknown id is logged and dropped before any channel or
 * notification is created. One id-derived number serves as both the PendingIntent request code and
 * the notification id.
 */
package com.valdanor.tracker.android.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.raltania.R
import com.valdanor.tracker.android.MainActivity
import dq.LocalNotice
import dq.NoticeSubject
import org.koin.core.context.GlobalContext
import logging.warn
import applog.AppLogger

/**
 * Delivers a scheduled nudge. The alarm only names the notice; the shown copy comes from the notice this
 * build resolves for that name, never from text carried on the alarm.
 */
class LocalNoticeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Accept only "newry://local-notice/<id>" with a non-empty id that holds no further path segment,
        // then let the notice lookup resolve it.
        val carried = intent.data?.toString().orEmpty()
        val token = carried
            .removePrefix("newry://local-notice/")
            .takeIf { carried.startsWith("newry://local-notice/") && it.isNotEmpty() && '/' !in it }
        // A null token skips the lookup and takes the same logged early return as an id the build
        // does not know.
        val notice = token?.let { LocalNotice.find(it) }

        if (notice == null) {
            GlobalContext.get().get<AppLogger>().warn(
                "LocalNoticeReceiver",
                "An alarm reached the nudge receiver naming no notice this build knows. Nothing was " +
                    "shown; the alarm is spent and will not fire again.",
                null,
            )
            return
        }

        val nm = NotificationManagerCompat.from(context)
        // The channel is created on every delivery under "notification.local", the id the builder
        // below must use; re-creating an existing channel does not reset the user's importance
        // choice.
        nm.createNotificationChannel(
            NotificationChannel(
                "notification.local",
                context.getString(R.string.common_add_members_to_your_circle),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )

        val openAppIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP
            // brings an existing MainActivity forward by dropping activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The request code is 70_000 plus the low 8 bits of the id's hash, so it falls in
        // 70_000..70_255 even for negative hashes; a hash of -1 gives 70_255. Distinct ids can
        // share a code.
        val pendingIntent = PendingIntent.getActivity(
            context,
            70_000 + notice.id.hashCode().and(0xFF),
            openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // The copy follows from the resolved notice's subject, nothing assembled from the alarm.
        val notification = NotificationCompat.Builder(context, "notification.local")
            .setContentTitle(
                context.getString(
                    when (notice.subject) {
                        // This when is an expression with no else branch, so it compiles only
                        // while these cases cover every NoticeSubject. A new subject needs a
                        // branch here and in the text below.
                        NoticeSubject.ADD_PEOPLE_YOU_TRUST -> R.string.common_add_contacts
                        NoticeSubject.FINISH_ONBOARDING -> R.string.common_check_your_invite
                    },
                ),
            )
            .setContentText(
                context.getString(
                    when (notice.subject) {
                        NoticeSubject.ADD_PEOPLE_YOU_TRUST ->
                            R.string.common_invite_loved_ones_you_care_about
                        NoticeSubject.FINISH_ONBOARDING ->
                            R.string.common_activate_your_invite_on_other_device
                    },
                ),
            )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // Because this reuses the request-code number, a notice that fires again replaces its
        // earlier notification instead of adding another.
        nm.notify(70_000 + notice.id.hashCode().and(0xFF), notification)
    }
}
