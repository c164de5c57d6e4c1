package push

import device.DeviceHost

/** Where push registration is asked from: the [host] of the visible activity, if any. */
class PushRegistry {
    var host: DeviceHost? = null
}
