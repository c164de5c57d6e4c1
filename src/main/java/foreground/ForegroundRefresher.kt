package foreground

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import permission.MotionPermission
import permission.NotificationPermission
import permission.Permission

/** The permissions whose status is read again on each return to the foreground. */
class RefreshTargets(
    val motion: MotionPermission,
    val locations: Permission,
    val notifications: NotificationPermission,
)

/** Reads again, on a return to the foreground, what may have changed in the settings meanwhile. */
class ForegroundRefresher(val targets: RefreshTargets) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The notification status; MainActivity reads motion and locations again itself just before. */
    fun refresh() {
        targets.notifications.refresh()
    }
}
