package collection

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager

import androidx.core.content.ContextCompat

import applog.AppLogger

import com.google.android.gms.location.LocationServices

import com.valdanor.shared.platform.location.BackgroundLocationReceiver

import kotlinx.coroutines.flow.MutableStateFlow

import logging.info
import logging.warn

import org.koin.core.context.GlobalContext

import tracking.LocationTuning
import tracking.WakeSourceArmer

/**
 * One run of position collection: location updates at the tuning go to [BackgroundLocationReceiver],
 * and [state] follows the OS power-saving mode.
 */
@SuppressLint("MissingPermission")
class CollectionSession(private val context: Context) {
    /** Where the session reports its state; the service hands it the controller's flow. */
    var state: MutableStateFlow<CollectionState> = MutableStateFlow(CollectionState.Unknown)

    private var powerReceiver: BroadcastReceiver? = null
    private var requestedUpdates = false

    /** Starts reporting and requests location updates; a second start restarts with the new tuning. */
    fun start(tuning: LocationTuning) {
        stop()
        val power = context.getSystemService(PowerManager::class.java)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = report(power)
        }
        // The power-save broadcast comes from the system, so a receiver that is not exported gets it.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        powerReceiver = receiver
        report(power)

        val logger = GlobalContext.get().get<AppLogger>()
        val unavailable = WakeSourceArmer.unavailableReason(context)
        if (unavailable != null) {
            logger.warn(TAG, "Location updates not requested: $unavailable.", null)
            return
        }
        WakeSourceArmer.requestBackgroundUpdates(context, tuning)
            .addOnSuccessListener { logger.info(TAG, "Location updates requested at $tuning.") }
            .addOnFailureListener { logger.warn(TAG, "Location updates were refused.", it) }
        requestedUpdates = true
    }

    /**
     * Stops reporting and removes the background updates. The wake sources request updates through
     * the same PendingIntent, so theirs are removed with them.
     */
    fun stop() {
        powerReceiver?.let(context::unregisterReceiver)
        powerReceiver = null
        if (requestedUpdates) {
            LocationServices.getFusedLocationProviderClient(context)
                .removeLocationUpdates(WakeSourceArmer.backgroundUpdatesIntent(context))
            requestedUpdates = false
        }
    }

    private fun report(power: PowerManager) {
        state.value = if (power.isPowerSaveMode) CollectionState.PowerSaving else CollectionState.Idle
    }

    private companion object {
        const val TAG = "CollectionSession"
    }
}
