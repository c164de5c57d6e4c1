package jb

import android.content.Context

import androidx.annotation.StringRes

import com.raltania.R

import gr.AlertSeverity

import gu.Alert

/** The words an incoming alert is drawn with. */
object AlertCopy {
    /** Names the sender when the push does. */
    fun title(context: Context, alert: Alert): CharSequence = title(context, alert.senderName)

    fun title(context: Context, senderName: String?): String =
        senderName?.let { context.getString(R.string.safety_alert_title_named, it) }
            ?: context.getString(R.string.safety_alert_title)

    @StringRes
    fun body(severity: AlertSeverity): Int = when (severity) {
        AlertSeverity.Sos -> R.string.safety_alert_body_sos
        AlertSeverity.FallDetected -> R.string.safety_alert_body_fall
    }
}
