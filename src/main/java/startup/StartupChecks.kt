package startup

import androidx.core.app.NotificationManagerCompat

import app.AnalyticsSession

import applog.AppLogger

import java.util.concurrent.atomic.AtomicBoolean

import logging.info
import logging.warn

/** Checks, once per process, that the device lets the app do its job, and logs what it finds. */
object StartupChecks {
    private val done = AtomicBoolean(false)

    fun run(session: AnalyticsSession, logger: AppLogger) {
        if (!done.compareAndSet(false, true)) return
        if (NotificationManagerCompat.from(session.activity).areNotificationsEnabled()) {
            logger.info("StartupChecks", "Notifications are enabled, so alerts can be shown.")
        } else {
            logger.warn("StartupChecks", "Notifications are off, so incoming alerts cannot be shown.", null)
        }
    }
}
