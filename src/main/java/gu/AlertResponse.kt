package gu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Runs the answers given from an alert's actions beyond the broadcast that delivered them. */
object AlertResponse {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
