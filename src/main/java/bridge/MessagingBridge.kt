package bridge

import garage.DependencyBridge
import garage.MessagingState

/** Joins the vendor layer's messaging state to the session's dependencies. */
class MessagingBridge(
    private val state: MessagingState,
    private val dependencies: DependencyBridge,
)
