package garage

import settings.DispatcherHolder

/** The vendor layer's notification actions. */
class NotificationActions(
    private val dispatchers: DispatcherHolder,
    private val clock: () -> Long,
)
