package iu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.koin.core.context.GlobalContext

/** The process-wide fall detection state: whether detection runs, and the one monitor. Also its lock. */
object FallDetectionState {
    private val runningState = MutableStateFlow(false)

    /** Whether detection runs, as a flow the settings screen follows. */
    val state: StateFlow<Boolean> = runningState.asStateFlow()

    var running: Boolean
        get() = runningState.value
        set(value) {
            runningState.value = value
        }

    @Volatile
    var monitor: FallMonitor? = null

    /** The one monitor, created on first use under this object's lock. */
    fun monitorOrCreate(): FallMonitor = synchronized(this) {
        monitor ?: FallMonitor(GlobalContext.get().get()).also { monitor = it }
    }
}
