package settings

import kotlinx.coroutines.CoroutineDispatcher

/** Hands a [dispatcher] to the parts that run work off the main thread. */
class DispatcherHolder(val dispatcher: CoroutineDispatcher)
