/*
 * Runs fall detection as a foreground service. On the first start command it registers the
 * notification channel and asks ForegroundStarter to promote the service. On success it attaches
 * to the process-wide monitor in FallDetectionState and launches the monitor's sampling,
 * session-watching, safety-flag and fall-finishing coroutines on this service's scope. A refused
 * start is logged and the service stops itself. onDestroy cancels sampling under a lock on
 * FallDetectionState, then cancels the scope and clears both running flags.
 */
package com.valdanor.tracker.android.safety

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.raltania.R
import com.valdanor.tracker.android.MainActivity
import iu.FallDetectionState
import foregroundresult.ForegroundStartDeviceRefused
import foregroundresult.ForegroundStartOsRefused
import foregroundresult.ForegroundStartSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import settings.AppSettings
import nr.ActiveSession
import org.koin.core.context.GlobalContext
import logging.debug
import logging.info
import foregroundstart.ForegroundStarter
import applog.AppLogger

internal class FallDetectionService : Service() {

    /**
     * SupervisorJob keeps one failing coroutine, such as readSafetyFlag, from cancelling its
     * siblings like sampling. The dispatcher is resolved through Koin when the service is
     * constructed, so Koin must already be started by then.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + GlobalContext.get().get<AppSettings>().dispatcher,
    )
    /**
     * Guards this instance against repeated start commands. It becomes true only when sampling is
     * active after a successful start, so a refused start leaves it false and a later command
     * tries again.
     */
    private var running: Boolean = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        if (!running) {
            createChannel()
            // The health foreground service type is only requested from API 34 on.
            val foregroundType = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH
                else -> 0
            }
            // start() reports the two OS refusals as data instead of throwing.
            when (val result = ForegroundStarter.start(
                service = this,
                notificationId = NOTIFICATION_ID,
                notification = notification(),
                foregroundServiceType = foregroundType,
            )) {
                is ForegroundStartSuccess -> {
                    // Adopt the single process-wide monitor.
                    val monitor = FallDetectionState.monitorOrCreate()
                    // Start sampling unless it already runs; a live session gets
                    // its own watcher before sampling starts.
                    if (monitor.samplingJob?.isActive != true) {
                        // Reached only when sampling is not active; an already active session
                        // watcher is kept rather than launched twice.
                        if (monitor.sessionJob?.isActive != true) {
                            // The safe cast turns any other session value into null, and then no
                            // watcher is launched.
                            val session = monitor.sessionFlow.value as? ActiveSession
                            if (session != null) {
                                monitor.sessionJob = scope.launch { monitor.watchSession(session) }
                            }
                        }
                        // The job is stored on the monitor so that onDestroy can cancel it through
                        // that field.
                        monitor.samplingJob = scope.launch { monitor.sample(scope) }
                    }
                    // These two coroutines are not tracked on the monitor, so they stop only when
                    // they return or when onDestroy cancels the scope.
                    scope.launch { monitor.readSafetyFlag(this@FallDetectionService) }
                    scope.launch { monitor.finishConfirmedFall(this@FallDetectionService) }
                    // The shared flag mirrors whether sampling is live; if sample finished at
                    // once, the job is inactive and the flag stays false.
                    FallDetectionState.running = monitor.samplingJob?.isActive == true
                    // Disabled notifications are only logged; detection is still set up.
                    if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        GlobalContext.get()
                            .get<AppLogger>()
                            .info(
                                tag = "FallDetectionService",
                                message = "Notifications are off, so the fall screen cannot be brought forward. " +
                                    "Detection still runs and a confirmed fall still alerts the circle.",
                            )
                    }
                    // Set after all setup, so a second start command on this instance skips
                    // everything above.
                    running = monitor.samplingJob?.isActive == true
                }
                is ForegroundStartOsRefused -> abortStart(
                    cause = "The OS refused to start the fall detector in the foreground",
                    reason = result.reason,
                )
                is ForegroundStartDeviceRefused -> abortStart(
                    cause = "The fall detector may not run as a health service on this device",
                    reason = result.reason,
                )
            }
        }
        // A sticky restart delivers a null intent, which this service never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        // Stop the monitor's sampling under the process-wide lock.
        synchronized(FallDetectionState) {
            // A null monitor means no start ever succeeded in this process, and there is no
            // sampling to stop.
            val monitor = FallDetectionState.monitor
            if (monitor != null) {
                monitor.samplingJob?.cancel()
                // Clearing the field lets the next successful start see no active job and launch
                // new sampling.
                monitor.samplingJob = null
                monitor.deps.logger.debug(
                    tag = "FallMonitor",
                    message = "Fall detection stopped sampling; any raise already sent stands.",
                )
            }
        }
        // Cancelling the scope after the lock also ends the session watcher and the flag and fall
        // coroutines launched by this instance.
        scope.cancel()
        running = false
        FallDetectionState.running = false
        super.onDestroy()
    }

    /**
     * Stands detection down when the foreground start was refused: logs the
     * cause with the refusal reason, marks detection as not running and stops
     * the service.
     */
    private fun abortStart(
        cause: String,
        reason: String?,
    ) {
        // A null reason is written as empty parentheses, for example "...in the foreground ()."
        GlobalContext.get()
            .get<AppLogger>()
            .info(
                tag = "FallDetectionService",
                message = "$cause (${reason ?: ""}). " +
                    "Fall detection is not running; the settings screen says so.",
            )
        FallDetectionState.running = false
        // Stopping leads to onDestroy, which clears both running flags again.
        stopSelf()
    }

    /**
     * Tapping opens MainActivity with the FALL_DETECTED extra set to false. FLAG_UPDATE_CURRENT
     * replaces the extras of a matching pending intent, and FLAG_IMMUTABLE is required from API
     * 31.
     */
    private fun notification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.safety_fall_service_title))
            .setContentText(getString(R.string.safety_fall_service_body))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    NOTIFICATION_ID,
                    Intent(this, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("com.valdanor.tracker.android.FALL_DETECTED", false),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .build()

    /**
     * Registers the high-importance channel the foreground notification is
     * posted to.
     */
    private fun createChannel() {
        // Creating a channel whose ID already exists updates only its name and description; the
        // importance set on first creation stays.
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                getString(R.string.safety_fall_service_channel),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = getString(R.string.safety_fall_service_channel_description)
            }
        NotificationManagerCompat.from(this)
            .createNotificationChannel(channel)
    }

    private companion object {
        /**
         * The foreground notification is posted to this channel and shown under this ID; the same
         * ID is also the content intent's request code.
         */
        const val CHANNEL_ID = "safety.fall.detection"
        const val NOTIFICATION_ID = 4101
    }
}
