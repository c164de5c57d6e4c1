package safety

import iu.FallDetectionState
import iu.FallMonitor

import kotlinx.coroutines.flow.StateFlow

import org.koin.core.context.GlobalContext

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteResult

/** Fall detection as the main screen sees it: whether it runs, its saved switch and its monitor. */
object FallDetection {
    /** Whether detection runs now. */
    val state: StateFlow<Boolean> get() = FallDetectionState.state

    /** The process-wide monitor, null until the service first started. */
    val monitor: FallMonitor? get() = FallDetectionState.monitor

    fun preferences(): FallDetectionPreferences = FallDetectionPreferences(GlobalContext.get().get())
}

/** The saved fall-detection switch, off until the user turns it on. */
class FallDetectionPreferences(private val store: KeyValueStore) {
    fun enabled(): Boolean = store.get(ENABLED_KEY) == "true"

    fun setEnabled(enabled: Boolean): WriteResult = store.put(ENABLED_KEY, enabled.toString())

    private companion object {
        val ENABLED_KEY = PreferenceKey("safety.fallDetection.enabled")
    }
}
