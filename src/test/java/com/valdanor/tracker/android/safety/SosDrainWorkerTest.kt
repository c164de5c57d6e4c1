/*
 * Checks how SosDrainWorker behaves under WorkManager with a synchronous executor, in two failure
 * cases. With the backend unreachable, a queued raise must stay Pending and the drain must be
 * enqueued again for a retry. With a row in the incident store that cannot be parsed, the drain
 * must finish as SUCCEEDED and the queue must publish DrainUnavailable. waitForDrain polls the
 * single unique drain work until the test's condition holds or 10 seconds pass.
 */
package com.valdanor.tracker.android.safety

import android.content.Context
import android.os.Looper

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import endpoint.ApiHost

import incident.IncidentQueue
import incident.IncidentStore

import iq.IncidentStatus

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import rp.DrainUnavailable

import sos.SOS_DRAIN_WORK
import sos.enqueue

import standin.StandInBackend

import testsupport.TestBackend

import ys.Loaded

/** SosDrainWorker run by WorkManager, on a backend that is down and on a store that cannot be read. */
@RunWith(RobolectricTestRunner::class)
class SosDrainWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each read fetches the queue from the Koin context of the current test.
     */
    private val queue: IncidentQueue get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun backendDownKeepsTheRaisePendingAndRetries() {
        // A backend is started and stopped at once and only its URL is kept, so requests reach an
        // address where nothing is listening.
        ApiHost.baseUrl = StandInBackend.start().also { it.stop() }.baseUrl

        queue.queueRaise("incident-1", reason = "fall")

        // The test waits until at least one attempt has run and that attempt is no longer running.
        val drain = waitForDrain { it.runAttemptCount >= 1 && it.state != WorkInfo.State.RUNNING }
        // ENQUEUED after a failed attempt means WorkManager has scheduled a retry.
        assertEquals(WorkInfo.State.ENQUEUED, drain.state)
        // The cast holds only while the store reads successfully; the second test is the case
        // where it cannot.
        val rows = (queue.store.snapshot.read() as Loaded).contents.entries.current()
        assertEquals(listOf("incident-1" to IncidentStatus.Pending), rows.map { it.id to it.status })
    }

    @Test
    fun unreadableStoreIsPublishedAndOwesNoRun() {
        // A malformed value is written straight into the store's preferences file. commit writes
        // it synchronously, before the drain runs.
        context.getSharedPreferences(IncidentStore.FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString("incident-2", "{not a row")
            .commit()

        SosDrainWorker.enqueue(context)

        // The drain ends as SUCCEEDED, owing no retry, because the failure is published instead.
        assertEquals(WorkInfo.State.SUCCEEDED, waitForDrain { it.state.isFinished }.state)
        assertTrue(queue.published.value is DrainUnavailable)
    }

    /**
     * single() expects exactly one work under the unique name. When the deadline passes, the last
     * info is returned, so the caller's assertion shows the state that was actually reached.
     */
    private fun waitForDrain(done: (WorkInfo) -> Boolean): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 10_000
        var info = workManager.getWorkInfosForUniqueWork(SOS_DRAIN_WORK).get().single()
        while (!done(info) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            info = workManager.getWorkInfosForUniqueWork(SOS_DRAIN_WORK).get().single()
        }
        return info
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }
}
