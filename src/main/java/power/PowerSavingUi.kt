package power

import kotlinx.coroutines.flow.StateFlow

/**
 * The power-saving prompt: shown while battery optimisation is applied to the app, a settings
 * screen exists to turn it off, and the prompt has not been answered yet.
 */
class PowerSavingUi(
    val optimizationIgnored: StateFlow<Boolean>,
    val settingsSupported: Boolean,
    val openSettings: () -> Unit,
    val prompted: StateFlow<Boolean>,
    val markPrompted: () -> Unit,
)
