package safety

import iu.FallMonitor

import kotlinx.coroutines.flow.StateFlow

/**
 * The fall-detection switch and its two permission rows. [onToggle] starts or stops the service;
 * [monitor] reaches the process-wide monitor the service hosts.
 */
class FallDetectionUi(
    val state: StateFlow<Boolean>,
    val onToggle: (Boolean) -> Unit,
    val monitor: () -> FallMonitor?,
    val motion: CapabilityPermission,
    val notifications: CapabilityPermission,
) {
    /** The choice is saved before the service is started or stopped, so the next create follows it. */
    fun toggle(enabled: Boolean) {
        FallDetection.preferences().setEnabled(enabled)
        onToggle(enabled)
    }
}
