package alerts

import android.content.Context

import applog.AppLogger

import com.valdanor.tracker.android.push.AlertUploadService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import logging.info

import org.koin.core.context.GlobalContext

import screenconfig.ScreenConfig

/** What an alert's tap extras ask for: answer the incident, show it on the map, or directions to it. */
object AlertActions {
    // The main thread runs these after the tap's handling, so the alert it presents is already known.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Answers the incident the same way the notification's Respond button does. */
    fun respond(incidentId: String) {
        AlertUploadService.start(GlobalContext.get().get<Context>(), incidentId, endedWithEmergency = false)
    }

    /** Switches the main screen to the map tab for the incident, logged under its [label]. */
    fun showOnMap(incidentId: String, label: String) {
        GlobalContext.get().get<ScreenConfig>().state.value = "map"
        log("Showing incident $incidentId on the map as \"$label\".")
    }

    /** Opens directions to where the incident was raised, when its alert said where that was. */
    fun openDirections(incidentId: String, open: (Double, Double) -> Boolean) {
        val message = synchronized(AlertCenter) {
            listOfNotNull(AlertCenter.current.value, AlertCenter.pendingMessage)
                .firstOrNull { it.incidentId == incidentId }
        }
        val latitude = message?.latitude
        val longitude = message?.longitude
        if (latitude == null || longitude == null) {
            log("Incident $incidentId has no known position, so no directions were opened.")
        } else if (!open(latitude, longitude)) {
            log("No app could open directions to incident $incidentId.")
        }
    }

    private fun log(message: String) = GlobalContext.get().get<AppLogger>().info("AlertActions", message)
}
