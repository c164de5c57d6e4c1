package collection

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import applog.AppLogger

import com.valdanor.tracker.android.location.PositionUploadService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import logging.info

import org.koin.core.context.GlobalContext

import settings.AppSettings

import tracking.CollectionTier
import tracking.GeofenceEventBus
import tracking.LocationTuning
import tracking.PowerTier
import tracking.WakeSourceArmer

/** Process-wide position collection: whether it runs, its tuning and the state its session reports. */
object CollectionController {
    /** Until an escalation, wake sources are armed at low power and no positions are collected. */
    private val dormant = LocationTuning(0.0, 600_000L, PowerTier.LowPower, CollectionTier.Off, 1_200_000L)

    /** During an SOS escalation positions are collected at high accuracy every 10 seconds. */
    private val escalated = LocationTuning(0.0, 10_000L, PowerTier.HighAccuracy, CollectionTier.Escalated, 20_000L)

    @Volatile
    var running: Boolean = false

    @Volatile
    var tuning: LocationTuning = dormant
        private set

    val tier: CollectionTier get() = tuning.tier

    val state = MutableStateFlow(CollectionState.Unknown)

    val states: Flow<CollectionState> = state

    fun session(): CollectionSession = GlobalContext.get().get()

    init {
        // Movement re-arms the wake sources at the current tuning, which also re-centres the self
        // fence on where the device is now.
        val rearm: (Context) -> Unit = { context ->
            val koin = GlobalContext.get()
            CoroutineScope(SupervisorJob() + koin.get<AppSettings>().dispatcher).launch {
                val result = WakeSourceArmer.arm(context.applicationContext, tuning)
                koin.get<AppLogger>().info("CollectionController", "Movement re-armed the OS wake sources: $result.")
            }
        }
        GeofenceEventBus.onSelfMotionExit = rearm
        GeofenceEventBus.wakeUpHandler = rearm
    }

    /**
     * Starts collection at the escalated tuning in [PositionUploadService]. When collection already
     * runs at another tuning, the service is started with RETUNE so it restarts the session.
     */
    fun escalate(context: Context) {
        if (running && tuning == escalated) return
        val retune = running
        tuning = escalated
        running = true
        val intent = Intent(context, PositionUploadService::class.java)
        if (retune) intent.action = RETUNE
        ContextCompat.startForegroundService(context, intent)
    }

    private const val RETUNE = "com.valdanor.tracker.android.location.RETUNE"
}
