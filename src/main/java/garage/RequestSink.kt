package garage

import permissions.PermissionRequest

/** Delivers permission requests into the vendor layer's [queue]. */
class RequestSink(val queue: RequestQueue) {
    fun deliver(request: PermissionRequest) {
        queue.requests.add(request)
    }
}
