package app

import kotlinx.coroutines.flow.MutableStateFlow

/** What the UI knows of a deep link on its way. */
enum class DeepLinkArrival {
    Coming,
}

/** Signals to the UI that a launch carries a link which is still being resolved. */
object DeepLinkSignals {
    val arrival = MutableStateFlow<DeepLinkArrival?>(null)
}
