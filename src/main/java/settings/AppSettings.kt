package settings

import kotlinx.coroutines.CoroutineDispatcher

/** App-wide settings; background work runs on [dispatcher]. */
class AppSettings(val dispatcher: CoroutineDispatcher)
