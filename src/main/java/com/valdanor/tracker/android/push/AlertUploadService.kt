package com.valdanor.tracker.android.push

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import androidx.core.content.ContextCompat

import applog.AppLogger

import com.raltania.R

import endpoint.ApiClient
import endpoint.ApiFailure

import foregroundresult.ForegroundStartSuccess

import foregroundstart.ForegroundStarter

import g0.AlertNotifications

import ij.AlertChannels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import logging.warn

import notifications.NotificationBuilder

import org.koin.core.context.GlobalContext

import settings.AppSettings

/** Foreground service that reports this device's answer to an incident's alert to the backend. */
class AlertUploadService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + GlobalContext.get().get<AppSettings>().dispatcher)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val incidentId = intent?.getStringExtra(AlertNotifications.INCIDENT_ID)
        if (incidentId == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        AlertChannels.ensureChannel(this)
        val notification = NotificationBuilder(this, AlertChannels.CHANNEL_ID)
            .setContentTitle(getString(R.string.safety_alert_answering))
            .build()
        // The notice has an id of its own, below the alerts' range, so the alert it answers stays.
        val started = ForegroundStarter.start(
            service = this,
            notificationId = NOTIFICATION_ID,
            notification = notification,
            foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
        )
        if (started != ForegroundStartSuccess) log("The answer is sent without a foreground notice ($started).")
        val answer = buildJsonObject {
            put("incidentId", incidentId)
            put("endedWithEmergency", intent.getBooleanExtra(EXTRA_ENDED_WITH_EMERGENCY, false))
        }
        scope.launch {
            val result = ApiClient.post("/v1/alert-answers", answer)
            if (result is ApiFailure) log("The answer to an alert could not be sent (${result.reason}).")
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun log(message: String) = GlobalContext.get().get<AppLogger>().warn("AlertUploadService", message, null)

    companion object {
        private const val NOTIFICATION_ID = 4203
        private const val EXTRA_ENDED_WITH_EMERGENCY = "com.valdanor.tracker.android.ENDED_WITH_EMERGENCY"

        /** Starts the service to report the answer to [incidentId]. */
        fun start(context: Context, incidentId: String, endedWithEmergency: Boolean) {
            val intent = Intent(context, AlertUploadService::class.java)
                .putExtra(AlertNotifications.INCIDENT_ID, incidentId)
                .putExtra(EXTRA_ENDED_WITH_EMERGENCY, endedWithEmergency)
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
