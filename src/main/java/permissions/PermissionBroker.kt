package permissions

import garage.RequestSink

/** Hands permission requests to the current [sink]; a request made before one existed waits as [pending]. */
object PermissionBroker {
    @Volatile
    var sink: RequestSink? = null

    @Volatile
    var pending: PermissionRequest? = null
}

/** A request for the Android [permissions] named. */
data class PermissionRequest(val permissions: List<String>)
