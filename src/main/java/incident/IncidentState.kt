package incident

import android.content.SharedPreferences

import java.util.concurrent.atomic.AtomicReference

/** The SOS incident this process holds as active, and the file that keeps it across process deaths. */
object IncidentState {
    lateinit var preferences: SharedPreferences

    val activeIncident = AtomicReference<String?>(null)

    /** The SharedPreferences file behind [preferences]. */
    const val FILE_NAME = "sos.active"

    /** The key under which [preferences] keeps the active incident's id. */
    const val ACTIVE_INCIDENT_KEY = "sos.activeIncident"
}
