package routing

import garage.FlowRouter
import garage.RequestQueue

/** Routes the queued requests of [queue] through the [flows]. */
class RequestRouter(
    private val queue: RequestQueue,
    private val flows: FlowRouter,
)
