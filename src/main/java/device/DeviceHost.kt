package device

import android.app.Activity

/** The [activity] that device-level requests, such as push registration, are made from. */
class DeviceHost(private val activity: Activity)
