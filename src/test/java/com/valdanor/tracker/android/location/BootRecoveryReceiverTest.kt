/*
 * Checks that BootRecoveryReceiver and WakeWatchdogWorker both try to re-arm the wake sources, and
 * that each logs the skip reason when Play Services is not available. The receiver test sends an
 * unrelated action before the boot action, then expects exactly one warning under the receiver's
 * tag. The worker test runs a one-time request on a test WorkManager with a synchronous executor,
 * waits for it to succeed, and reads its single log line.
 */
package com.valdanor.tracker.android.location

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import testsupport.waitFor

/** Re-arming the wake sources after boot and from the watchdog; without Play Services both log its reason. */
@RunWith(RobolectricTestRunner::class)
class BootRecoveryReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun bootCompletedLogsTheArmResultAndOtherActionsDoNothing() {
        // The unrelated action goes first; the single() check below then shows that it wrote no
        // log line of its own.
        context.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED).setClass(context, BootRecoveryReceiver::class.java))
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, BootRecoveryReceiver::class.java))

        waitFor { ShadowLog.getLogsForTag("BootRecoveryReceiver").isNotEmpty() }
        val logged = ShadowLog.getLogsForTag("BootRecoveryReceiver").single()
        // Being unable to re-arm is logged as a warning, not as an error.
        assertEquals(Log.WARN, logged.type)
        assertTrue(
            logged.msg,
            logged.msg.startsWith("Nothing re-armed after android.intent.action.BOOT_COMPLETED: Play Services unavailable"),
        )
    }

    @Test
    fun watchdogLogsTheArmResultAndSucceeds() {
        // The synchronous executor runs the worker on the thread that enqueues it, so the work
        // does not depend on background threads.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
        val request = OneTimeWorkRequestBuilder<WakeWatchdogWorker>().build()
        val work = WorkManager.getInstance(context)
        // result.get() blocks until WorkManager has accepted the request, so the state read below
        // belongs to this request.
        work.enqueue(request).result.get()

        waitFor { work.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
        val logged = ShadowLog.getLogsForTag("WakeWatchdogWorker").single().msg
        // The worker logs the arm outcome object, whose text includes the reason it was skipped.
        assertTrue(logged, logged.contains("ArmSkipped(reason=Play Services unavailable"))
    }
}
