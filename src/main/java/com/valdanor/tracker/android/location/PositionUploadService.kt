/*
 * Runs position collection as a foreground service with a location-type notice, driven by
 * CollectionController. When collection is not running, onStartCommand only satisfies the
 * foreground start and stops. Otherwise it promotes the service, starts the controller's session
 * with its tuning and launches a collector that reposts the notice on every state change. The
 * collecting flag makes repeat starts do nothing until a retune action clears it. A refused start
 * goes through stopCollection, and onDestroy stops the session and cancels the scope.
 */
package com.valdanor.tracker.android.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import com.raltania.R
import com.valdanor.tracker.android.MainActivity

import dependencies.KoinHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import notifications.NotificationBuilder
import notifications.NotificationChannelChecker

import settings.AppSettings

import logging.LogUtil

import foregroundstart.ForegroundStarter

import foregroundresult.ForegroundStartDeviceRefused
import foregroundresult.ForegroundStartOsRefused
import foregroundresult.ForegroundStartSuccess

import collection.CollectionController
import collection.CollectionState

import applog.AppLogger

/**
 * Foreground service that runs position collection while [CollectionController] reports it as running.
 */
class PositionUploadService : Service() {
    /**
     * Built in init from the Koin AppSettings dispatcher, so the service cannot be constructed
     * before Koin starts. It is cancelled only in onDestroy.
     */
    private val scope: CoroutineScope

    /**
     * True once this instance has started the session in the foreground. Further start commands
     * skip setup while it stays true.
     */
    private var collecting: Boolean = false

    /** Reposts the notice on each state change. A retune start replaces it. */
    private var noticeUpdates: Job? = null

    init {
        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        val dispatcher = koinApplication.registry.rootScope.resolve(AppSettings::class).dispatcher
        scope = CoroutineScope(SupervisorJob() + dispatcher)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!CollectionController.running) {
            // Collection is not running: satisfy the foreground start, then stop again.
            prepare(this)
            startForegroundCollection()
            stopSelf()
            return START_NOT_STICKY
        }

        // A retune start clears collecting, so the block below runs again and restarts the session
        // with the current tuning.
        val retune = intent?.action == "com.valdanor.tracker.android.location.RETUNE"
        if (retune) collecting = false

        if (!collecting) {
            prepare(this)
            val started = startForegroundCollection()
            if (started) {
                CollectionController.session().state = CollectionController.state
                val session = CollectionController.session()
                session.start(CollectionController.tuning)
                CollectionController.running = true
                if (!NotificationChannelChecker(this).notificationManager.areNotificationsEnabled()) {
                    val koinApplication = KoinHolder.koinApplication
                        ?: throw IllegalStateException("KoinApplication has not been started")
                    LogUtil.warn(
                        koinApplication.registry.rootScope.resolve(AppLogger::class),
                        "PositionUploadService",
                        "Notifications are off, so the collection notice is not visible. Collection still runs.",
                        null,
                    )
                }
                // Reposts the notification under the same id on every state change, until a
                // retune start replaces this collector or onDestroy cancels the scope.
                noticeUpdates?.cancel()
                noticeUpdates = scope.launch {
                    CollectionController.states.collect { state ->
                        getSystemService(NotificationManager::class.java)
                            .notify(COLLECTION_NOTIFICATION_ID, collectionNotification(state))
                    }
                }
            }
            // A failed start leaves collecting false, so a later start command tries again.
            collecting = started
        }

        // START_STICKY lets the OS recreate the service after killing it. A recreated start may
        // carry a null intent, which counts as a plain start, not a retune.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope also ends the notice collector, and clearing running leaves the
        // controller showing collection as stopped.
        CollectionController.session().stop()
        scope.cancel()
        collecting = false
        CollectionController.running = false
        super.onDestroy()
    }

    /**
     * Posts the Unknown-state notice and passes the location service type from Android 10 on, 0
     * below. Returns true only on success, and each refusal goes through stopCollection first.
     */
    private fun startForegroundCollection(): Boolean = when (
        val result = ForegroundStarter.start(
            this,
            COLLECTION_NOTIFICATION_ID,
            collectionNotification(CollectionState.Unknown),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0,
        )
    ) {
        is ForegroundStartSuccess -> true

        is ForegroundStartOsRefused -> {
            stopCollection(
                failureMessage = "The OS refused to start position collection in the foreground",
                cause = result.reason,
            )
            false
        }

        is ForegroundStartDeviceRefused -> {
            stopCollection(
                failureMessage = "This device refused position collection the location service type",
                cause = result.reason,
            )
            false
        }
    }

    /**
     * A null cause logs as empty parentheses, for example "...in the foreground (). Positions are
     * not being collected." stopSelf then leads to onDestroy, which stops the session.
     */
    private fun stopCollection(failureMessage: String, cause: String?) {
        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        LogUtil.warn(
            koinApplication.registry.rootScope.resolve(AppLogger::class),
            "PositionUploadService",
            "$failureMessage (${cause.orEmpty()}). Positions are not being collected.",
            null,
        )
        CollectionController.running = false
        stopSelf()
    }

    /**
     * Unknown and Idle share the upload title, PowerSaving gets its own, and each title passes
     * through limitLength.
     */
    private fun collectionNotification(state: CollectionState): Notification {
        val builder = notificationBuilder(this)
        builder.contentTitle = NotificationBuilder.limitLength(
            when (state) {
                CollectionState.Unknown -> getString(R.string.location_upload_service_title)
                CollectionState.Idle -> getString(R.string.location_upload_service_title)
                CollectionState.PowerSaving -> getString(R.string.location_power_saving_title)
            }
        )
        // The ongoing flag keeps the notice from being swiped away.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true)
        val launchIntent = Intent(this, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent on each rebuild. FLAG_IMMUTABLE
        // is required from Android 12 on.
        builder.contentIntent = PendingIntent.getActivity(
            this,
            COLLECTION_NOTIFICATION_ID,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        return builder.build()
    }

    companion object {
        /**
         * Shared by the foreground start and every repost, so each notify replaces the same
         * notice.
         */
        private const val COLLECTION_NOTIFICATION_ID = 4201
        private const val CHANNEL_ID = "position_upload"

        /** Starts a builder for the collection notice on the collection channel. */
        fun notificationBuilder(context: Context): NotificationBuilder =
            NotificationBuilder(context, CHANNEL_ID)

        /** Creates the collection notification channel where the OS has channels. */
        fun prepare(context: Context) {
            // Channels exist only from Android 8. Re-creating an existing channel id makes no
            // duplicate, so prepare can run on every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.location_upload_service_title),
                    NotificationManager.IMPORTANCE_LOW,
                )
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            }
        }
    }
}
