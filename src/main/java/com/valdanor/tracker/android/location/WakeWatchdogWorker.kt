/*
 * A WorkManager worker that re-arms the OS wake sources with a fixed low-power tuning at the
 * controller's current tier, then logs the result.
 */
package com.valdanor.tracker.android.location

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import tracking.LocationTuning
import tracking.PowerTier
import tracking.WakeSourceArmer

import dependencies.KoinHolder

import logging.LogUtil

import collection.CollectionController

import applog.AppLogger

/**
 * Re-arms the OS wake sources with a low-power tuning at the current collection tier.
 */
class WakeWatchdogWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // 10-minute and 20-minute intervals in milliseconds.
        val tuning = LocationTuning(0.0, 600_000L, PowerTier.LowPower, CollectionController.tier, 1_200_000L)
        // The tier is read at run time, so each run follows the controller's latest tier.
        val result = WakeSourceArmer.arm(applicationContext, tuning)

        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        LogUtil.info(
            koinApplication.registry.rootScope.resolve(AppLogger::class),
            "WakeWatchdogWorker",
            "Watchdog re-armed the OS wake sources: $result.",
        )
        // Reports success whatever the arm result holds, so a skipped arm still counts as done.
        return Result.success()
    }

    companion object
}
