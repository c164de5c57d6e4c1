package foregroundstart

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.Service
import android.app.ServiceStartNotAllowedException
import android.os.Build

import foregroundresult.ForegroundStartDeviceRefused
import foregroundresult.ForegroundStartOsRefused
import foregroundresult.ForegroundStartResult
import foregroundresult.ForegroundStartSuccess

/** Starts a service in the foreground and reports the platform's refusals as data. */
object ForegroundStarter {
    fun start(
        service: Service,
        notificationId: Int,
        notification: Notification,
        foregroundServiceType: Int,
    ): ForegroundStartResult =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(notificationId, notification, foregroundServiceType)
            } else {
                service.startForeground(notificationId, notification)
            }
            ForegroundStartSuccess
        } catch (e: IllegalStateException) {
            // From API 31 a start from the background is refused with this exception; the type
            // exceptions of API 34 share its parent and mean the device refused the type instead.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ForegroundServiceStartNotAllowedException ->
                    ForegroundStartOsRefused(e.message)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ServiceStartNotAllowedException ->
                    ForegroundStartDeviceRefused(e.message)
                else -> throw e
            }
        } catch (e: SecurityException) {
            // A missing permission for the requested type.
            ForegroundStartDeviceRefused(e.message)
        } catch (e: IllegalArgumentException) {
            // A type the manifest does not declare for this service.
            ForegroundStartDeviceRefused(e.message)
        }
}
