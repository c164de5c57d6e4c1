/*
 * Re-arms the OS wake sources in the background after a boot or package-replaced broadcast and
 * logs the outcome. onReceive filters the action, holds the broadcast open with goAsync, then runs
 * WakeSourceArmer.arm on a coroutine using the AppSettings dispatcher from Koin and passes the
 * result to logArmResult. Koin must already be started, or both methods throw.
 */
package com.valdanor.tracker.android.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import tracking.ArmResult
import tracking.ArmSkipped
import tracking.ArmSucceeded
import tracking.WakeSourceArmer

import dependencies.KoinHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import settings.AppSettings

import logging.LogUtil

import collection.CollectionController

import applog.AppLogger

/**
 * Re-arms the OS wake sources after a device reboot or an app update.
 *
 * Only `BOOT_COMPLETED` and `MY_PACKAGE_REPLACED` are handled; any other action is ignored.
 */
class BootRecoveryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action !in bootActions) return
        val appContext = context.applicationContext

        // goAsync keeps the broadcast alive after onReceive returns. The matching finish sits in
        // the coroutine's finally block, so it runs even when arm throws.
        val pendingResult = goAsync()
        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        val dispatcher = koinApplication.registry.rootScope.resolve(AppSettings::class).dispatcher
        val scope = CoroutineScope(SupervisorJob() + dispatcher)

        scope.launch {
            try {
                // Arms with the controller's current tuning, not a fixed one, so the armed sources
                // match the settings in use.
                val result = WakeSourceArmer.arm(appContext, CollectionController.tuning)
                logArmResult(intent.action.orEmpty(), result)
            } finally {
                pendingResult.finish()
            }
        }
    }

    /**
     * Resolves the logger from Koin. A success logs the region count and flags at info level, and
     * a skip logs its reason as a warning with no throwable.
     */
    private fun logArmResult(trigger: String, result: ArmResult) {
        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        val logger = koinApplication.registry.rootScope.resolve(AppLogger::class)
        when (result) {
            is ArmSucceeded -> LogUtil.info(
                logger,
                "BootRecoveryReceiver",
                "Re-armed after $trigger: ${result.regionCount} regions, selfFence=${result.selfFence}, activity=${result.activity}, collecting=${result.collecting}.",
            )
            is ArmSkipped -> LogUtil.warn(
                logger,
                "BootRecoveryReceiver",
                "Nothing re-armed after $trigger: ${result.reason}.",
                null,
            )
        }
    }

    private companion object {
        val bootActions: Set<String> = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
        )
    }
}
