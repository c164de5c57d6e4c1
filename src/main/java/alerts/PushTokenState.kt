package alerts

/** Where this device's push token stands. */
sealed interface PushTokenState

/** Push is not available on this device, so no token is asked for. */
data object PushUnsupported : PushTokenState

/** The token has been asked for and has not come back yet. */
data object PushRequesting : PushTokenState

/** The push [token] this device has. */
data class PushToken(val token: String) : PushTokenState

/** No token could be had, for [reason]. */
data class PushUnavailable(val reason: String) : PushTokenState
