package garage

import java.util.concurrent.CopyOnWriteArrayList

import permissions.PermissionRequest

/** The permission [requests] handed to the vendor layer, oldest first. */
class RequestQueue {
    val requests: MutableList<PermissionRequest> = CopyOnWriteArrayList()
}
