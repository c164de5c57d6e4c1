package hosting

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import kotlinx.coroutines.CompletableDeferred

/**
 * Asks for runtime permissions from its activity. It registers for the result while the activity is
 * constructed, as the result API requires.
 */
class PermissionHost(activity: ComponentActivity) {
    private var waiting: CompletableDeferred<Map<String, Boolean>>? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        waiting?.complete(result)
        waiting = null
    }

    /** Asks for [permissions] and suspends until the user answers; call it on the main thread. */
    suspend fun request(permissions: Array<String>): Map<String, Boolean> {
        val answer = CompletableDeferred<Map<String, Boolean>>()
        waiting?.cancel()
        waiting = answer
        launcher.launch(permissions)
        return answer.await()
    }
}
