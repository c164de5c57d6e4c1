package safety

import android.content.Context

import incident.IncidentState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext

/** Opens the app on the active SOS incident, and records which incident was opened. */
object SafetyShortcut {
    /** The application context, once the app's container has started. */
    val appContext: Context?
        get() = GlobalContext.getOrNull()?.getOrNull<Context>()

    /** The incident that is active now, if any. */
    val activeIncident: String?
        get() = IncidentState.activeIncident.get()

    suspend fun markOpened(incidentId: String) {
        val context = appContext ?: return
        withContext(Dispatchers.IO) {
            context.getSharedPreferences(IncidentState.FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString("sos.openedIncident", incidentId)
                .commit()
        }
    }
}
