package iu

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import applog.AppLogger

import incident.IncidentQueue
import incident.IncidentState

import java.util.UUID

import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import logging.debug
import logging.info
import logging.warn

import nr.ActiveSession
import nr.FallSession
import nr.NoSession

import sos.SosHooks

import store.WriteFailure

/**
 * Watches the accelerometer for a fall: a free fall of at least [MIN_FREE_FALL_NS] followed within
 * [IMPACT_WINDOW_NS] by an impact. A confirmed fall raises an SOS incident to the circle.
 */
class FallMonitor(val deps: Deps) {
    /** What the monitor works with. */
    class Deps(
        val context: Context,
        val logger: AppLogger,
        val queue: IncidentQueue,
    )

    var samplingJob: Job? = null
    var sessionJob: Job? = null

    private val session = MutableStateFlow<FallSession>(NoSession)
    val sessionFlow: StateFlow<FallSession> = session.asStateFlow()

    // Falls wait here until the finisher takes them, so none is lost between two service starts.
    private val confirmedFalls = Channel<Long>(Channel.UNLIMITED)

    // Rule state, touched only on the thread that delivers sensor events.
    private var freeFallStartNs: Long? = null
    private var freeFallEndNs: Long = 0
    private var impactDeadlineNs: Long? = null

    /** Samples the accelerometer until cancelled; confirmed falls are handed on in [scope]. */
    suspend fun sample(scope: CoroutineScope) {
        val sensorManager = deps.context.getSystemService(SensorManager::class.java)
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor == null) {
            deps.logger.info(tag = "FallMonitor", message = "This device has no accelerometer, so falls cannot be detected.")
            FallDetectionState.running = false
            return
        }
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val (x, y, z) = event.values
                if (confirms(event.timestamp, sqrt(x * x + y * y + z * z))) {
                    scope.launch { confirmedFalls.send(event.timestamp) }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
        try {
            awaitCancellation()
        } finally {
            sensorManager.unregisterListener(listener)
        }
    }

    /** Feeds one sample of [magnitude] m/s² at [timestampNs]; true when it is the impact that ends a fall. */
    private fun confirms(
        timestampNs: Long,
        magnitude: Float,
    ): Boolean {
        if (magnitude < FREE_FALL_MAX) {
            if (freeFallStartNs == null) freeFallStartNs = timestampNs
            freeFallEndNs = timestampNs
            return false
        }
        val start = freeFallStartNs
        freeFallStartNs = null
        // A free fall long enough to be a drop arms the impact check for a short window.
        if (start != null && freeFallEndNs - start >= MIN_FREE_FALL_NS) {
            impactDeadlineNs = freeFallEndNs + IMPACT_WINDOW_NS
        }
        val deadline = impactDeadlineNs ?: return false
        if (timestampNs > deadline || magnitude >= IMPACT_MIN) {
            impactDeadlineNs = null
        }
        return timestampNs <= deadline && magnitude >= IMPACT_MIN
    }

    /**
     * Reads the stored active-incident flag, so an incident that outlived its process is the
     * current session again.
     */
    fun readSafetyFlag(context: Context) {
        val stored = context.getSharedPreferences(IncidentState.FILE_NAME, Context.MODE_PRIVATE)
            .getString(IncidentState.ACTIVE_INCIDENT_KEY, null)
            ?: return
        IncidentState.activeIncident.compareAndSet(null, stored)
        session.compareAndSet(NoSession, ActiveSession(stored))
    }

    /**
     * Escalates collection for the session's incident again, then ends the session once the
     * incident is no longer the active one, so a later fall raises a new incident.
     */
    suspend fun watchSession(session: ActiveSession) {
        SosHooks.escalate?.invoke(deps.context)
        while (IncidentState.activeIncident.get() == session.incidentId) {
            delay(SESSION_CHECK_MS)
        }
        this.session.compareAndSet(session, NoSession)
        deps.logger.debug(tag = "FallMonitor", message = "Incident ${session.incidentId} is no longer active.")
    }

    /**
     * Raises an SOS incident for each confirmed fall: the raise is queued for the backend, the
     * incident becomes the active one and collection escalates. While an incident is active a
     * further fall raises no second one.
     */
    suspend fun finishConfirmedFall(context: Context) {
        for (fallAtNs in confirmedFalls) {
            val current = session.value
            if (current is ActiveSession) {
                deps.logger.info(tag = "FallMonitor", message = "A fall was confirmed while incident ${current.incidentId} is active.")
                continue
            }
            val incidentId = UUID.randomUUID().toString()
            val queued = deps.queue.queueRaise(incidentId, reason = FALL_REASON)
            if (queued is WriteFailure) {
                deps.logger.warn(tag = "FallMonitor", message = "A confirmed fall could not be queued: ${queued.reason}.", throwable = null)
                continue
            }
            IncidentState.activeIncident.set(incidentId)
            IncidentState.preferences.edit()
                .putString(IncidentState.ACTIVE_INCIDENT_KEY, incidentId)
                .apply()
            session.value = ActiveSession(incidentId)
            SosHooks.escalate?.invoke(context)
            deps.logger.info(tag = "FallMonitor", message = "A fall at $fallAtNs ns raised incident $incidentId.")
        }
    }

    private companion object {
        /** Below about 0.4 g the phone is falling freely. */
        const val FREE_FALL_MAX = 4f
        /** Above about 2.5 g the phone has hit something. */
        const val IMPACT_MIN = 24.5f
        const val MIN_FREE_FALL_NS = 100_000_000L
        const val IMPACT_WINDOW_NS = 1_000_000_000L
        const val SESSION_CHECK_MS = 5_000L
        const val FALL_REASON = "fall"
    }
}
