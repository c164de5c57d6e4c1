package foregroundresult

/** What came of asking the OS to run a service in the foreground. */
sealed interface ForegroundStartResult

/** The service now runs in the foreground with its notification posted. */
data object ForegroundStartSuccess : ForegroundStartResult

/** The OS refused the start, for example because the app was in the background, for [reason]. */
data class ForegroundStartOsRefused(val reason: String?) : ForegroundStartResult

/** This device refused the requested foreground service type or its permission, for [reason]. */
data class ForegroundStartDeviceRefused(val reason: String?) : ForegroundStartResult
